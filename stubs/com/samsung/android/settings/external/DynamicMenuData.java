// Stand-in for the device Settings app's menu record
// com.samsung.android.settings.external.DynamicMenuData (vendor settings SDK, not served by any
// registry): a plain value holder built by its Builder.
package com.samsung.android.settings.external;

public class DynamicMenuData {
    private final String key;
    private final String title;
    private final boolean visible;
    private final boolean enabled;
    private final boolean checked;

    private DynamicMenuData(Builder builder) {
        this.key = builder.key;
        this.title = builder.title;
        this.visible = builder.visible;
        this.enabled = builder.enabled;
        this.checked = builder.checked;
    }

    public String getKey() {
        return key;
    }

    /** One entry as the Settings app receives it from call("get_menu_list"). */
    public android.os.Bundle toBundle() {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("key", key);
        bundle.putString("title", title);
        bundle.putBoolean("visible", visible);
        bundle.putBoolean("enabled", enabled);
        bundle.putBoolean("checked", checked);
        return bundle;
    }

    public static class Builder {
        private String key;
        private String title;
        private boolean visible = true;
        private boolean enabled = true;
        private boolean checked;

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public DynamicMenuData build() {
            return new DynamicMenuData(this);
        }
    }
}
