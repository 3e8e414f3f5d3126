package cn.valririo.www.vo;

/** The settings a client print template's metaData (JSON) carries besides its layout. */
public class ClientPrintTemplateMetaData {
    private GlobalSettings globalSettings;

    public GlobalSettings getGlobalSettings() {
        return globalSettings;
    }

    public static class GlobalSettings {
        // The receipt prints the day sequence or mark number in place of the table.
        private boolean notPrintTableNo;

        public boolean isNotPrintTableNo() {
            return notPrintTableNo;
        }
    }
}
