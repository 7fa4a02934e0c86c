// Stand-in for the CityPicker library's JDCityConfig (not served): how deep a JDCityPicker goes,
// to cities (PRO_CITY) or to districts (PRO_CITY_DIS, the default).
package com.lljjcoder.style.cityjd;

public class JDCityConfig {

    public enum ShowType {
        PRO_CITY, PRO_CITY_DIS
    }

    private ShowType showType;

    private JDCityConfig(Builder builder) {
        showType = builder.showType;
    }

    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public static class Builder {
        private ShowType showType = ShowType.PRO_CITY_DIS;

        public Builder() {
        }

        public JDCityConfig build() {
            return new JDCityConfig(this);
        }
    }
}
