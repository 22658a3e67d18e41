// Stand-in for Calligraphy's CalligraphyConfig: keeps the default font settings (no view is re-fonted here).
package uk.co.chrisjenx.calligraphy;

public class CalligraphyConfig {
    private static CalligraphyConfig defaultConfig;
    public final String fontPath;
    public final int attrId;

    private CalligraphyConfig(Builder builder) {
        fontPath = builder.fontPath;
        attrId = builder.attrId;
    }

    public static void initDefault(CalligraphyConfig config) {
        defaultConfig = config;
    }

    public static class Builder {
        private String fontPath;
        /**
         * Defaults to 0 here, unlike Calligraphy, which defaults to its own fontPath attribute.
         */
        private int attrId;

        public Builder setDefaultFontPath(String path) {
            fontPath = path;
            return this;
        }

        public Builder setFontAttrId(int attrId) {
            this.attrId = attrId;
            return this;
        }

        public CalligraphyConfig build() {
            return new CalligraphyConfig(this);
        }
    }
}
