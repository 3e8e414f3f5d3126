package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * Base of the synced entities.
 */
public class Entity implements Serializable {
}
