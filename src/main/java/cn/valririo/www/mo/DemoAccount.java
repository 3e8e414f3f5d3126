package cn.valririo.www.mo;

import java.io.Serializable;

/** A demo account the server offers for trying the app in one industry. */
public class DemoAccount implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The industry the account is set up for (Retail, Catering, Baking ...). */
    private String industry;

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }
}
