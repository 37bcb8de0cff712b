package com.hc.flzx_v02.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 常规天气（weather/getDetail），数据在 TagObjectBean 中。
 */
public class ConventionWeatherBean implements Serializable {

    public static class TagObjectBean implements Serializable {
        /**
         * 背景图片地址
         */
        private String bgurl;
        /**
         * 发布时间，"yyyy-MM-dd HH:mm:ss"
         */
        private String time;
        /**
         * 逐日数据的起报时间
         */
        private String time_et;
        private String lunar;
        /**
         * 天气现象
         */
        private String ph;
        private String temp;
        private String wind;
        /**
         * 相对湿度
         */
        private double rh;
        /**
         * 气压
         */
        private double ps;
        private int aqi;
        private AirBean air;
        private RainsBean rains;
        private List<HoursBean> hours;
        /**
         * 逐日数据，白天和夜间交替
         */
        private List<DayBean> day;
        private List<SetrisesBean> setrises;

        public String getBgurl() {
            return bgurl;
        }

        public String getTime() {
            return time;
        }

        public String getTime_et() {
            return time_et;
        }

        public String getLunar() {
            return lunar;
        }

        public String getPh() {
            return ph;
        }

        public String getTemp() {
            return temp;
        }

        public void setTemp(String temp) {
            this.temp = temp;
        }

        public String getWind() {
            return wind;
        }

        public double getRh() {
            return rh;
        }

        public double getPs() {
            return ps;
        }

        public int getAqi() {
            return aqi;
        }

        public AirBean getAir() {
            return air;
        }

        public RainsBean getRains() {
            return rains;
        }

        public List<HoursBean> getHours() {
            return hours;
        }

        public List<DayBean> getDay() {
            return day;
        }

        public List<SetrisesBean> getSetrises() {
            return setrises;
        }

        /**
         * 空气质量
         */
        public static class AirBean implements Serializable {
            /**
             * 全国排名
             */
            private int rank;
            private double pm_2_5;
            private double pm_10;
            private double so2;
            private double no2;
            private double co;
            private double o3;
            private AqidesBean aqides;

            public int getRank() {
                return rank;
            }

            public double getPm_2_5() {
                return pm_2_5;
            }

            public double getPm_10() {
                return pm_10;
            }

            public double getSo2() {
                return so2;
            }

            public double getNo2() {
                return no2;
            }

            public double getCo() {
                return co;
            }

            public double getO3() {
                return o3;
            }

            public AqidesBean getAqides() {
                return aqides;
            }

            /**
             * AQI 数值、等级和建议
             */
            public static class AqidesBean implements Serializable {
                private int value;
                private String grade;
                private String des;

                public int getValue() {
                    return value;
                }

                public String getGrade() {
                    return grade;
                }

                public String getDes() {
                    return des;
                }
            }
        }

        /**
         * 白天或夜间的预报
         */
        public static class DayBean implements Serializable {
            private String ph;
            private String temp;
            private String wind;

            public String getPh() {
                return ph;
            }

            public String getTemp() {
                return temp;
            }

            public String getWind() {
                return wind;
            }
        }

        /**
         * 逐小时预报，time 为毫秒时间戳
         */
        public static class HoursBean implements Serializable {
            private long time;
            private String ph;
            private String temp;
            private String wind;

            public long getTime() {
                return time;
            }

            public String getPh() {
                return ph;
            }

            public String getTemp() {
                return temp;
            }

            public String getWind() {
                return wind;
            }
        }

        /**
         * 分钟级降水：从 starttime（毫秒）起每 interval 分钟一个值
         */
        public static class RainsBean implements Serializable {
            private String des;
            private long starttime;
            private int interval;
            private List<Double> rains;

            public String getDes() {
                return des;
            }

            public long getStarttime() {
                return starttime;
            }

            public void setStarttime(long starttime) {
                this.starttime = starttime;
            }

            public int getInterval() {
                return interval;
            }

            public List<Double> getRains() {
                return rains;
            }
        }

        /**
         * 日出日落
         */
        public static class SetrisesBean implements Serializable {
            private String sunrise;
            private String sunset;

            public String getSunrise() {
                return sunrise;
            }

            public String getSunset() {
                return sunset;
            }
        }
    }
}
