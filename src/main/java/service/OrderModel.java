package service;

/**
 * The table order model (table status sync and checks). The screens that call its operations are
 * not in the build yet; they add them as they enter.
 */
public class OrderModel {
}
