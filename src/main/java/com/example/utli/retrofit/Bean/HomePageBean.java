package com.example.utli.retrofit.Bean;

import java.util.List;

/**
 * 首页
 */
public class HomePageBean {

    private String status;
    private ItemsBean items;

    public String getStatus() {
        return status;
    }

    public ItemsBean getItems() {
        return items;
    }

    public static class ItemsBean {

        private List<RecommendsBean> recommends;
        private List<BannersBean> banners;
        private List<TopLinesBean> topLines;

        public List<RecommendsBean> getRecommends() {
            return recommends;
        }

        public List<BannersBean> getBanners() {
            return banners;
        }

        public List<TopLinesBean> getTopLines() {
            return topLines;
        }

        public static class RecommendsBean {

            private HospitalIdBean hospitalId;
            private int userId;
            private String nickName;
            private KeMuIdBean keMuId;
            private ZhiChengIdBean zhiChengId;
            private String photo;
            private String shanChang;
            private String intro;
            private int state;

            public HospitalIdBean getHospitalId() {
                return hospitalId;
            }

            public int getUserId() {
                return userId;
            }

            public String getNickName() {
                return nickName;
            }

            public KeMuIdBean getKeMuId() {
                return keMuId;
            }

            public ZhiChengIdBean getZhiChengId() {
                return zhiChengId;
            }

            public String getPhoto() {
                return photo;
            }

            public String getShanChang() {
                return shanChang;
            }

            public String getIntro() {
                return intro;
            }

            public int getState() {
                return state;
            }

            public static class HospitalIdBean {

                private int hospitalId;
                private String hospital;

                public int getHospitalId() {
                    return hospitalId;
                }

                public String getHospital() {
                    return hospital;
                }
            }

            public static class KeMuIdBean {

                private String keMu;

                public String getKeMu() {
                    return keMu;
                }
            }

            public static class ZhiChengIdBean {

                private String zhiCheng;

                public String getZhiCheng() {
                    return zhiCheng;
                }
            }
        }

        public static class BannersBean {

            private String image;
            private String url;

            public String getImage() {
                return image;
            }

            public String getUrl() {
                return url;
            }
        }

        public static class TopLinesBean {

            private String title;
            private String url;

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
