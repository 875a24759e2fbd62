/*
 * Maps the home-page response: a status string and one items object grouping three lists, for
 * recommended doctors, banners and top-line headlines. Each banner and headline pairs display data
 * with a url string. Values come only from reflective parsing, so any list absent from the
 * response stays null.
 */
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

        /**
         * Adds no fields, so a recommendation has exactly the doctor fields of
         * ShowAllDoctorBean.DoctorInfo and fits wherever that type is expected.
         */
        public static class RecommendsBean extends ShowAllDoctorBean.DoctorInfo {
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
