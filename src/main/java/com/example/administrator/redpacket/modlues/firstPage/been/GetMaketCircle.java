package com.example.administrator.redpacket.modlues.firstPage.been;

import java.util.List;

/**
 * Pairs a string code with a list of MaketCircle entries. Each entry keeps its id, name, logo,
 * address, descript and distance as strings, with a getter for each.
 */
public class GetMaketCircle {
    private String code;
    private List<MaketCircle> data;

    public String getCode() { return code; }
    public List<MaketCircle> getData() { return data; }

    public static class MaketCircle {
        private String id;
        private String name;
        private String logo;
        private String address;
        /**
         * descript is public while its neighbours are private, so outside code can read or
         * overwrite it directly as well as through getDescript.
         */
        public String descript;
        private String distance;

        public String getId() { return id; }
        public String getName() { return name; }
        public String getLogo() { return logo; }
        public String getAddress() { return address; }
        public String getDescript() { return descript; }
        public String getDistance() { return distance; }
    }
}
