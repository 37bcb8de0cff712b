/*
 * Models a product detail record in two parts: productplusindex, one descriptive block that
 * includes ten level texts, and outs, a list of output entries whose parameters form a list of
 * groups of lead/val pairs. Every class implements Serializable and the nested ones are static, so
 * the whole graph can be serialized from the root object. Gson's SerializedName binds the JSON
 * keys "1" to "10" to the level fields, since such keys cannot be Java field names. Each toString
 * delegates to its children, so printing the root prints the full tree.
 */
package com.hc.flzx_v02.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProductDetail implements Serializable {

    /**
     * Null until setProductplusindex runs; toString then prints productplusindex=null.
     */
    private ProductplusindexBean productplusindex;
    /**
     * Each element is one OutsBean; getOuts returns the stored list as is.
     */
    private List<OutsBean> outs;

    public ProductplusindexBean getProductplusindex() {
        return productplusindex;
    }

    public void setProductplusindex(ProductplusindexBean productplusindex) {
        this.productplusindex = productplusindex;
    }

    /**
     * Uses List.toString and each bean's own toString, so one call renders productplusindex, every
     * outs entry and every nested lead/val pair.
     */
    @Override
    public String toString() {
        return "ProductDetail{" +
                "productplusindex=" + productplusindex +
                ", outs=" + outs +
                '}';
    }

    public List<OutsBean> getOuts() {
        return outs;
    }

    public void setOuts(List<OutsBean> outs) {
        this.outs = outs;
    }

    /**
     * One output entry: an id, a name, a unit, an int style, a long datDate and a two-level
     * parameter list.
     */
    public static class OutsBean implements Serializable {
        @Override
        public String toString() {
            return "OutsBean{" +
                    "proId='" + proId + '\'' +
                    ", proName='" + proName + '\'' +
                    ", unit='" + unit + '\'' +
                    ", style=" + style +
                    ", datDate=" + datDate +
                    ", paras=" + paras +
                    '}';
        }

        private String proId;
        private String proName;
        private String unit;
        private int style;
        /**
         * Held as a long and never converted in this class; any reading of it as a time is left to
         * callers.
         */
        private long datDate;
        /**
         * A list of lists: the outer list holds groups and each inner list holds ParasBean pairs,
         * so paras.get(1).get(0).getVal() reads the first pair of the second group; either level
         * may be null when nothing was set.
         */
        private List<List<ParasBean>> paras;

        public String getProId() {
            return proId;
        }

        public void setProId(String proId) {
            this.proId = proId;
        }

        public String getProName() {
            return proName;
        }

        public void setProName(String proName) {
            this.proName = proName;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public int getStyle() {
            return style;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public long getDatDate() {
            return datDate;
        }

        public void setDatDate(long datDate) {
            this.datDate = datDate;
        }

        public List<List<ParasBean>> getParas() {
            return paras;
        }

        public void setParas(List<List<ParasBean>> paras) {
            this.paras = paras;
        }

        /**
         * Smallest unit of the tree: a lead string paired with an int val.
         */
        public static class ParasBean implements Serializable {
            @Override
            public String toString() {
                return "ParasBean{" +
                        "lead='" + lead + '\'' +
                        ", val=" + val +
                        '}';
            }

            private String lead;
            /**
             * Held as int, so a fractional value has no exact representation here.
             */
            private int val;

            public String getLead() {
                return lead;
            }

            public void setLead(String lead) {
                this.lead = lead;
            }

            public int getVal() {
                return val;
            }

            public void setVal(int val) {
                this.val = val;
            }
        }
    }

    /**
     * Descriptive block for the product: ids, a name, unit and style, picture URLs, an intro, a
     * frequency, the level texts, best, a rank flag and a list of influele strings.
     */
    public static class ProductplusindexBean implements Serializable {

        private String proId;
        private String parentId;
        private int categId;
        private String proName;
        private String unit;
        private int style;
        private String dypicUrl;
        private String zxpicUrl;
        private String intro;
        private int frequency;
        /**
         * Null unless set; holds up to ten level strings keyed 1 to 10.
         */
        private LeveldesBean leveldes;
        private int best;
        /**
         * Boolean, so under bean naming its getter is isRank rather than getRank.
         */
        private boolean rank;
        /**
         * setInfluele stores the caller's list itself, so later changes to that list are seen
         * through getInfluele.
         */
        private List<String> influele;

        public String getProId() {
            return proId;
        }

        public void setProId(String proId) {
            this.proId = proId;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public int getCategId() {
            return categId;
        }

        public void setCategId(int categId) {
            this.categId = categId;
        }

        public String getProName() {
            return proName;
        }

        public void setProName(String proName) {
            this.proName = proName;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public int getStyle() {
            return style;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public String getDypicUrl() {
            return dypicUrl;
        }

        public void setDypicUrl(String dypicUrl) {
            this.dypicUrl = dypicUrl;
        }

        public String getZxpicUrl() {
            return zxpicUrl;
        }

        public void setZxpicUrl(String zxpicUrl) {
            this.zxpicUrl = zxpicUrl;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public int getFrequency() {
            return frequency;
        }

        public void setFrequency(int frequency) {
            this.frequency = frequency;
        }

        public LeveldesBean getLeveldes() {
            return leveldes;
        }

        public void setLeveldes(LeveldesBean leveldes) {
            this.leveldes = leveldes;
        }

        public int getBest() {
            return best;
        }

        public void setBest(int best) {
            this.best = best;
        }

        public boolean isRank() {
            return rank;
        }

        public void setRank(boolean rank) {
            this.rank = rank;
        }

        public List<String> getInfluele() {
            return influele;
        }

        public void setInfluele(List<String> inf) {
            this.influele = inf;
        }


        /**
         * Leaves parentId out, so two beans that differ only in parentId print identically.
         */
        @Override
        public String toString() {
            return "ProductplusindexBean{" +
                    "proId='" + proId + '\'' +
                    ", categId=" + categId +
                    ", proName='" + proName + '\'' +
                    ", unit='" + unit + '\'' +
                    ", style=" + style +
                    ", dypicUrl='" + dypicUrl + '\'' +
                    ", zxpicUrl='" + zxpicUrl + '\'' +
                    ", intro='" + intro + '\'' +
                    ", frequency=" + frequency +
                    ", leveldes=" + leveldes +
                    ", best=" + best +
                    ", rank=" + rank +
                    ", influele=" + influele +
                    '}';
        }

        /**
         * Ten fixed slots rather than a map; a JSON key outside "1" to "10" has no matching field,
         * and Gson ignores keys without a field when binding.
         */
        public static class LeveldesBean implements Serializable {

            /**
             * Labels the values _$1 to _$10 rather than level1 to level10, so the printed labels
             * carry the key digit instead of the field name.
             */
            @Override
            public String toString() {
                return "LeveldesBean{" +
                        "_$1='" + level1 + '\'' +
                        ", _$2='" + level2 + '\'' +
                        ", _$3='" + level3 + '\'' +
                        ", _$4='" + level4 + '\'' +
                        ", _$5='" + level5 + '\'' +
                        ", _$6='" + level6 + '\'' +
                        ", _$7='" + level7 + '\'' +
                        ", _$8='" + level8 + '\'' +
                        ", _$9='" + level9 + '\'' +
                        ", _$10='" + level10 + '\'' +
                        '}';
            }

            /**
             * Gson reads and writes JSON key "1" as level1; each following annotation repeats the
             * pattern, mapping "2" to level2 and so on up to "10" to level10.
             */
            @SerializedName("1")
            private String level1;
            @SerializedName("2")
            private String level2;
            @SerializedName("3")
            private String level3;
            @SerializedName("4")
            private String level4;
            @SerializedName("5")
            private String level5;
            @SerializedName("6")
            private String level6;
            @SerializedName("7")
            private String level7;
            @SerializedName("8")
            private String level8;
            @SerializedName("9")
            private String level9;
            @SerializedName("10")
            private String level10;

            public String getLevel1() {
                return level1;
            }

            public void setLevel1(String level1) {
                this.level1 = level1;
            }

            public String getLevel2() {
                return level2;
            }

            public void setLevel2(String level2) {
                this.level2 = level2;
            }

            public String getLevel3() {
                return level3;
            }

            public void setLevel3(String level3) {
                this.level3 = level3;
            }

            public String getLevel4() {
                return level4;
            }

            public void setLevel4(String level4) {
                this.level4 = level4;
            }

            public String getLevel5() {
                return level5;
            }

            public void setLevel5(String level5) {
                this.level5 = level5;
            }

            public String getLevel6() {
                return level6;
            }

            public void setLevel6(String level6) {
                this.level6 = level6;
            }

            public String getLevel7() {
                return level7;
            }

            public void setLevel7(String level7) {
                this.level7 = level7;
            }

            public String getLevel8() {
                return level8;
            }

            public void setLevel8(String level8) {
                this.level8 = level8;
            }

            public String getLevel9() {
                return level9;
            }

            public void setLevel9(String level9) {
                this.level9 = level9;
            }

            public String getLevel10() {
                return level10;
            }

            public void setLevel10(String level10) {
                this.level10 = level10;
            }
        }
    }
}
