package com.hc.flzx_v02.bean;

import java.util.List;

/**
 * 当前位置的风险提醒（remind/current），数据在 TagObjectBean 中。
 */
public class RiskRemind {

    public static class TagObjectBean {
        /**
         * 提醒项的设置
         */
        private List<RemindsettingsBean> remindsettings;
        /**
         * 各要素的预报
         */
        private List<OutsBean> outs;

        public List<RemindsettingsBean> getRemindsettings() {
            return remindsettings;
        }

        public List<OutsBean> getOuts() {
            return outs;
        }

        /**
         * 一个要素的逐时预报，datDate 为起报时间（毫秒）
         */
        public static class OutsBean {
            private String proId;
            private String unit;
            private long datDate;
            private List<ParasBean> paras;

            public String getProId() {
                return proId;
            }

            public String getUnit() {
                return unit;
            }

            public long getDatDate() {
                return datDate;
            }

            public List<ParasBean> getParas() {
                return paras;
            }

            /**
             * lead 为相对起报时间的小时数
             */
            public static class ParasBean {
                private String lead;
                private int val;

                public String getLead() {
                    return lead;
                }

                public int getVal() {
                    return val;
                }
            }
        }

        /**
         * 一个提醒项：图片、说明、阈值（compare 为 "lt" 时低于阈值提醒）和等级
         */
        public static class RemindsettingsBean {
            private String eleId;
            private String iconUrl;
            private String bgUrl;
            private String selected;
            private String unselected;
            private String contents;
            private String compare;
            private double threshold;
            private double lthreshold;
            private List<LeveldesBean> leveldes;

            public String getEleId() {
                return eleId;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public String getBgUrl() {
                return bgUrl;
            }

            public String getSelected() {
                return selected;
            }

            public String getUnselected() {
                return unselected;
            }

            public String getContents() {
                return contents;
            }

            public String getCompare() {
                return compare;
            }

            public double getThreshold() {
                return threshold;
            }

            public double getLthreshold() {
                return lthreshold;
            }

            public List<LeveldesBean> getLeveldes() {
                return leveldes;
            }

            /**
             * 等级说明，color 为不带 '#' 的颜色值
             */
            public static class LeveldesBean {
                private String color;
                private String des;

                public String getColor() {
                    return color;
                }

                public String getDes() {
                    return des;
                }
            }
        }
    }
}
