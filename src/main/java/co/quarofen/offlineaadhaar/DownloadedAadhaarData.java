/*
 * Mirrors the nested JSON: OfflinePaperlessKyc, then UidData, then Poi, Poa and the photo. Gson
 * fills the private fields by reflection, so there are no setters. Any object or string missing
 * from the JSON stays null, so readers must null-check every level, starting with getOfflineKyc().
 */
package co.quarofen.offlineaadhaar;

import com.google.gson.annotations.SerializedName;

/**
 * The offline Aadhaar XML as converted to JSON, read by Gson: the resident's name and date of
 * birth (Poi), address (Poa) and photo (Pht, Base64).
 */
public final class DownloadedAadhaarData {
    @SerializedName("OfflinePaperlessKyc")
    private OfflineKyc offlineKyc;

    public OfflineKyc getOfflineKyc() {
        return offlineKyc;
    }

    /**
     * Static, so Gson can create it without an enclosing object.
     */
    public static final class OfflineKyc {
        @SerializedName("UidData")
        private UidData uidData;

        public UidData getUidData() {
            return uidData;
        }

        public static final class UidData {
            /**
             * Kept as the text found in the JSON; nothing here decodes it.
             */
            @SerializedName("Pht")
            private String photo;
            @SerializedName("Poi")
            private Poi poi;
            @SerializedName("Poa")
            private Poa poa;

            public String getPhoto() {
                return photo;
            }

            public Poi getPoi() {
                return poi;
            }

            public Poa getPoa() {
                return poa;
            }

            public static final class Poi {
                private String name;
                /**
                 * Kept as the string from the JSON; its format is not checked here.
                 */
                private String dob;

                public String getName() {
                    return name;
                }

                public String getDob() {
                    return dob;
                }
            }

            public static final class Poa {
                /**
                 * Short keys such as careof, loc, po, subdist, dist and pc map to readable names.
                 * Fields without an annotation (house, landmark, street, state) use their own
                 * names as keys, so those names must match the JSON exactly.
                 */
                @SerializedName("careof")
                private String careOf;
                private String house;
                private String landmark;
                @SerializedName("loc")
                private String locality;
                private String street;
                @SerializedName("po")
                private String postOffice;
                @SerializedName("subdist")
                private String subDistrict;
                @SerializedName("dist")
                private String district;
                private String state;
                @SerializedName("pc")
                private String pinCode;

                public String getCareOf() {
                    return careOf;
                }

                public String getHouse() {
                    return house;
                }

                public String getLandmark() {
                    return landmark;
                }

                public String getLocality() {
                    return locality;
                }

                public String getStreet() {
                    return street;
                }

                public String getPostOffice() {
                    return postOffice;
                }

                public String getSubDistrict() {
                    return subDistrict;
                }

                public String getDistrict() {
                    return district;
                }

                public String getState() {
                    return state;
                }

                public String getPinCode() {
                    return pinCode;
                }
            }
        }
    }
}
