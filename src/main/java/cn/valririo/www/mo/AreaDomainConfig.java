package cn.valririo.www.mo;

import java.io.Serializable;

/** One area's server domains, as the dispatch request lists them; kept by ApiConfig and AppSettings. */
public class AreaDomainConfig implements Serializable {
}
