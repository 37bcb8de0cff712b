package com.hc.flzx_v02.bean;

/**
 * 腾讯地图逆地址解析（ws/geocoder/v1）的返回结果
 */
public class Geocoder {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String address;
        private AdInfoBean ad_info;
        private AddressComponentBean address_component;

        public String getAddress() {
            return address;
        }

        public AdInfoBean getAd_info() {
            return ad_info;
        }

        public AddressComponentBean getAddress_component() {
            return address_component;
        }

        /**
         * 行政区划
         */
        public static class AdInfoBean {
            private String adcode;

            public String getAdcode() {
                return adcode;
            }
        }

        /**
         * 地址部件
         */
        public static class AddressComponentBean {
            private String city;

            public String getCity() {
                return city;
            }
        }
    }
}
