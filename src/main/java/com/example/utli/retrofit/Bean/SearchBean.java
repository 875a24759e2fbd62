/*
 * Models one search result holding four independent lists of typed records: hospitals, drugs,
 * healthys and doctors. Many fields named ...Id hold nested objects rather than numbers, with the
 * number one level down. For example, a hospital's shengId is a ShengIdBeanX whose own shengId is
 * the int. Nested types with identical fields are still separate classes, so values must be copied
 * field by field between them. Every accessor stores or returns the reference with no copying or
 * validation.
 */
package com.example.utli.retrofit.Bean;

import java.util.List;

public class SearchBean {


    /**
     * Each of the four lists is null until its setter runs. An absent category is null rather than
     * empty, so callers check before iterating.
     */
    private List<HospitalsBean> hospitals;
    private List<DrugsBean> drugs;
    private List<HealthysBean> healthys;
    private List<DoctorsBean> doctors;

    public List<HospitalsBean> getHospitals() {
        return hospitals;
    }

    public void setHospitals(List<HospitalsBean> hospitals) {
        this.hospitals = hospitals;
    }

    public List<DrugsBean> getDrugs() {
        return drugs;
    }

    public void setDrugs(List<DrugsBean> drugs) {
        this.drugs = drugs;
    }

    public List<HealthysBean> getHealthys() {
        return healthys;
    }

    public void setHealthys(List<HealthysBean> healthys) {
        this.healthys = healthys;
    }

    public List<DoctorsBean> getDoctors() {
        return doctors;
    }

    public void setDoctors(List<DoctorsBean> doctors) {
        this.doctors = doctors;
    }

    /**
     * One hospital record: text fields for address, name, phone, info and photo, text coordinates,
     * a numeric hospitalId and two nested location objects.
     */
    public static class HospitalsBean {

        private String address;
        private String hospital;
        /**
         * A nested object, not a number; the numeric value is ShengIdBeanX.getShengId().
         */
        private ShengIdBeanX shengId;
        /**
         * Kept as text, like longitude. Callers must parse it into a number themselves, and a
         * malformed value fails only at that point.
         */
        private String latitude;
        /**
         * Carries its own nested ShengIdBean, so a hospital holds sheng data twice, once here and
         * once in shengId. Nothing keeps the two consistent.
         */
        private ShiIdBean shiId;
        private String tel;
        private String hospitalInfo;
        private String photo;
        private String longitude;
        /**
         * The only plain numeric identifier in the hospital record.
         */
        private int hospitalId;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public ShiIdBean getShiId() {
            return shiId;
        }

        public void setShiId(ShiIdBean shiId) {
            this.shiId = shiId;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getHospitalInfo() {
            return hospitalInfo;
        }

        public void setHospitalInfo(String hospitalInfo) {
            this.hospitalInfo = hospitalInfo;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getHospital() {
            return hospital;
        }

        public void setHospital(String hospital) {
            this.hospital = hospital;
        }

        public ShengIdBeanX getShengId() {
            return shengId;
        }

        public void setShengId(ShengIdBeanX shengId) {
            this.shengId = shengId;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public int getHospitalId() {
            return hospitalId;
        }

        public void setHospitalId(int hospitalId) {
            this.hospitalId = hospitalId;
        }

        /**
         * Pairs sheng text with an int shengId. DoctorsBean and its nested city types reuse this
         * class for their own sheng fields.
         */
        public static class ShengIdBeanX {

            private String sheng;
            private int shengId;

            public String getSheng() {
                return sheng;
            }

            public void setSheng(String sheng) {
                this.sheng = sheng;
            }

            public int getShengId() {
                return shengId;
            }

            public void setShengId(int shengId) {
                this.shengId = shengId;
            }
        }

        /**
         * City-level record with an int shiId, shi text and a nested ShengIdBean. It differs from
         * DoctorsBean.ShiIdBean only in the type of that nested field.
         */
        public static class ShiIdBean {

            private int shiId;
            private String shi;
            private ShengIdBean shengId;

            public int getShiId() {
                return shiId;
            }

            public void setShiId(int shiId) {
                this.shiId = shiId;
            }

            public String getShi() {
                return shi;
            }

            public void setShi(String shi) {
                this.shi = shi;
            }

            public ShengIdBean getShengId() {
                return shengId;
            }

            public void setShengId(ShengIdBean shengId) {
                this.shengId = shengId;
            }

            /**
             * Has the same fields as ShengIdBeanX but is a distinct class, so an instance cannot
             * be assigned where a ShengIdBeanX is expected.
             */
            public static class ShengIdBean {

                private int shengId;
                private String sheng;

                public String getSheng() {
                    return sheng;
                }

                public void setSheng(String sheng) {
                    this.sheng = sheng;
                }

                public int getShengId() {
                    return shengId;
                }

                public void setShengId(int shengId) {
                    this.shengId = shengId;
                }


            }
        }
    }

    /**
     * One drug record with an int id, a nested column, a long newTime, and text price, title and
     * photo.
     */
    public static class DrugsBean {

        private int id;
        /**
         * Two levels deep: ColumnBean carries drugId and drugColumn and nests a BigColumnBean with
         * its own id and bigColumn text.
         */
        private ColumnBean column;
        /**
         * A 64-bit number that nothing here converts or formats.
         */
        private long newTime;
        /**
         * Text, not a number, so any arithmetic on it needs parsing first, and a non-numeric value
         * fails only then.
         */
        private String price;
        private String title;
        private String photo;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public ColumnBean getColumn() {
            return column;
        }

        public void setColumn(ColumnBean column) {
            this.column = column;
        }

        public long getNewTime() {
            return newTime;
        }

        public void setNewTime(long newTime) {
            this.newTime = newTime;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public static class ColumnBean {

            private BigColumnBean bigColumn;
            /**
             * Numeric id of this column itself, separate from the DrugsBean id one level up.
             */
            private int drugId;
            private String drugColumn;

            public BigColumnBean getBigColumn() {
                return bigColumn;
            }

            public void setBigColumn(BigColumnBean bigColumn) {
                this.bigColumn = bigColumn;
            }

            public int getDrugId() {
                return drugId;
            }

            public void setDrugId(int drugId) {
                this.drugId = drugId;
            }

            public String getDrugColumn() {
                return drugColumn;
            }

            public void setDrugColumn(String drugColumn) {
                this.drugColumn = drugColumn;
            }

            /**
             * Innermost column level, holding an int id plus bigColumn text. It shares its field
             * name with the bigColumn field that holds it, so getBigColumn on ColumnBean returns
             * this object while getBigColumn here returns the text.
             */
            public static class BigColumnBean {

                private int id;
                private String bigColumn;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getBigColumn() {
                    return bigColumn;
                }

                public void setBigColumn(String bigColumn) {
                    this.bigColumn = bigColumn;
                }
            }
        }

    }

    /**
     * One healthys record: an int id and text fields for title_content, title_s, date, image,
     * information_s and internet. No field is parsed or checked.
     */
    public static class HealthysBean {

        private String title_content;
        private int id;
        private String title_s;
        /**
         * Held as raw text with no parsing, unlike VoucherBean's payDate setter, which reformats
         * its input.
         */
        private String date;
        private String image;
        private String information_s;
        private String internet;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getTitle_s() {
            return title_s;
        }

        public void setTitle_s(String title_s) {
            this.title_s = title_s;
        }

        public String getInformation_s() {
            return information_s;
        }

        public void setInformation_s(String information_s) {
            this.information_s = information_s;
        }

        public String getTitle_content() {
            return title_content;
        }

        public void setTitle_content(String title_content) {
            this.title_content = title_content;
        }

        public String getInternet() {
            return internet;
        }

        public void setInternet(String internet) {
            this.internet = internet;
        }
    }

    /**
     * One doctor record with int state and userId, text intro, shanChang, nickName and photo, and
     * five nested objects for shi, zhiCheng, keMu, sheng and hospital.
     */
    public static class DoctorsBean {

        private int state;
        /**
         * Typed as DoctorsBean.ShiIdBean, not the hospital's ShiIdBean, so its nested sheng is a
         * HospitalsBean.ShengIdBeanX.
         */
        private ShiIdBean shiId;
        private String intro;
        private String shanChang;
        /**
         * The only plain numeric identifier in the doctor record; zhiChengId, keMuId, shengId and
         * hospitalId are all objects.
         */
        private int userId;
        private String nickName;
        private String photo;
        private ZhiChengIdBean zhiChengId;
        private KeMuIdBean keMuId;
        /**
         * Reuses the hospital's ShengIdBeanX type, so sheng data from a doctor and from a hospital
         * can be compared or shared directly.
         */
        private HospitalsBean.ShengIdBeanX shengId;
        /**
         * Holds the hospital as a nested object with no numeric id, so these fields alone cannot
         * be matched against HospitalsBean.getHospitalId().
         */
        private HospitalIdBean hospitalId;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public ShiIdBean getShiId() {
            return shiId;
        }

        public void setShiId(ShiIdBean shiId) {
            this.shiId = shiId;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getShanChang() {
            return shanChang;
        }

        public void setShanChang(String shanChang) {
            this.shanChang = shanChang;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public ZhiChengIdBean getZhiChengId() {
            return zhiChengId;
        }

        public void setZhiChengId(ZhiChengIdBean zhiChengId) {
            this.zhiChengId = zhiChengId;
        }

        public KeMuIdBean getKeMuId() {
            return keMuId;
        }

        public void setKeMuId(KeMuIdBean keMuId) {
            this.keMuId = keMuId;
        }

        public HospitalsBean.ShengIdBeanX getShengId() {
            return shengId;
        }

        public void setShengId(HospitalsBean.ShengIdBeanX shengId) {
            this.shengId = shengId;
        }

        public HospitalIdBean getHospitalId() {
            return hospitalId;
        }

        public void setHospitalId(HospitalIdBean hospitalId) {
            this.hospitalId = hospitalId;
        }

        /**
         * Has the same fields as HospitalsBean.ShiIdBean except that its shengId is a
         * HospitalsBean.ShengIdBeanX, so the two city types are not interchangeable.
         */
        public static class ShiIdBean {

            private int shiId;
            private String shi;
            private HospitalsBean.ShengIdBeanX shengId;

            public int getShiId() {
                return shiId;
            }

            public void setShiId(int shiId) {
                this.shiId = shiId;
            }

            public String getShi() {
                return shi;
            }

            public void setShi(String shi) {
                this.shi = shi;
            }

            public HospitalsBean.ShengIdBeanX getShengId() {
                return shengId;
            }

            public void setShengId(HospitalsBean.ShengIdBeanX shengId) {
                this.shengId = shengId;
            }
        }


        /**
         * Pairs a numeric zhiChengId with zhiCheng text. It has the same fields as
         * GetAuthenticationInfoBean.ZhiCheng but is a separate class.
         */
        public static class ZhiChengIdBean {

            private int zhiChengId;
            private String zhiCheng;

            public int getZhiChengId() {
                return zhiChengId;
            }

            public void setZhiChengId(int zhiChengId) {
                this.zhiChengId = zhiChengId;
            }

            public String getZhiCheng() {
                return zhiCheng;
            }

            public void setZhiCheng(String zhiCheng) {
                this.zhiCheng = zhiCheng;
            }
        }

        /**
         * Pairs a numeric keMuId with keMu text, matching FindKeMuBean.KeMu field for field while
         * remaining a separate type.
         */
        public static class KeMuIdBean {

            private int keMuId;
            private String keMu;

            public int getKeMuId() {
                return keMuId;
            }

            public void setKeMuId(int keMuId) {
                this.keMuId = keMuId;
            }

            public String getKeMu() {
                return keMu;
            }

            public void setKeMu(String keMu) {
                this.keMu = keMu;
            }
        }

        /**
         * A reduced hospital with name, address, phone and a nested city, but no photo,
         * coordinates or numeric id.
         */
        public static class HospitalIdBean {

            private String hospital;
            private String address;
            private ShiIdBeanX shiId;
            private String tel;

            public String getHospital() {
                return hospital;
            }

            public void setHospital(String hospital) {
                this.hospital = hospital;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public ShiIdBeanX getShiId() {
                return shiId;
            }

            public void setShiId(ShiIdBeanX shiId) {
                this.shiId = shiId;
            }

            public String getTel() {
                return tel;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }

            /**
             * Identical field for field to DoctorsBean.ShiIdBean, yet a distinct class, so a value
             * read from one cannot be stored in the other without copying its three fields.
             */
            public static class ShiIdBeanX {

                private int shiId;
                private String shi;
                private HospitalsBean.ShengIdBeanX shengId;

                public int getShiId() {
                    return shiId;
                }

                public void setShiId(int shiId) {
                    this.shiId = shiId;
                }

                public String getShi() {
                    return shi;
                }

                public void setShi(String shi) {
                    this.shi = shi;
                }

                public HospitalsBean.ShengIdBeanX getShengId() {
                    return shengId;
                }

                public void setShengId(HospitalsBean.ShengIdBeanX shengId) {
                    this.shengId = shengId;
                }
            }
        }
    }
}
