/*
 * Gson maps a userDivisions page in three levels: _embedded, then the list of UserDivision, then
 * each assignment's id, inlined DivisionPojo and its _links. Links and Href are top-level nested
 * classes that UserDivision points to, not members of Embedded. A missing key leaves the matching
 * field null, so callers walking embedded, then userDivisions, then links, then division, then
 * href must check each step.
 */
package com.lorvotix.cnote.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A user's division assignments (the userDivisions resource), each with its division inlined.
 */
public class UserDivisionPojo {

    /**
     * "_embedded" cannot be a field name as it stands, so the annotation maps it.
     */
    @SerializedName("_embedded")
    Embedded embedded;

    public Embedded getEmbedded() {
        return embedded;
    }

    public static class Embedded {
        List<UserDivision> userDivisions;

        public List<UserDivision> getUserDivisions() {
            return userDivisions;
        }

        public static class UserDivision {
            String id;
            DivisionPojo division;

            /**
             * Carries the links of this one assignment, not of the whole page.
             */
            @SerializedName("_links")
            Links links;

            public String getId() {
                return id;
            }

            public DivisionPojo getDivision() {
                return division;
            }

            public Links getLinks() {
                return links;
            }
        }
    }

    /**
     * Declared beside Embedded rather than inside it, so the type is UserDivisionPojo.Links.
     */
    public static class Links {
        /**
         * Link to the assigned division, e.g. .../v1/userDivisions/ID/division.
         */
        Href division;

        public Href getDivision() {
            return division;
        }
    }

    public static class Href {
        String href;

        public String getHref() {
            return href;
        }
    }
}
