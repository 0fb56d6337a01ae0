/*
 * Response wrapper with a code, a message and a DataBean payload. The payload holds collected
 * postcards in 26 separate lists, one per letter A to Z. Each CollectPostcard carries a person's
 * card details as Strings, plus two boolean flags, isDelete and isOpen, that no field initializer
 * or constructor sets. Nothing here sorts entries or places them under a letter: each list holds
 * exactly what was stored through its setter.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

public class GetCollectPostcard {

    /**
     * code is a String, not an int, so a status check must compare strings, for example
     * "200".equals(code).
     */
    private String code;
    private String msg;
    /**
     * data is null until setData is called, so callers must check it before reading any letter
     * list.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    // Collected postcards grouped by initial letter
    public static class DataBean {
        /**
         * Each letter list starts as null rather than an empty list. A letter with no cards
         * therefore needs a null check before it is iterated or its size is read.
         */
        private List<CollectPostcard> A;
        private List<CollectPostcard> B;
        private List<CollectPostcard> C;
        private List<CollectPostcard> D;
        private List<CollectPostcard> E;
        private List<CollectPostcard> F;
        private List<CollectPostcard> G;
        private List<CollectPostcard> H;
        private List<CollectPostcard> I;
        private List<CollectPostcard> J;
        private List<CollectPostcard> K;
        private List<CollectPostcard> L;
        private List<CollectPostcard> M;
        private List<CollectPostcard> N;
        private List<CollectPostcard> O;
        private List<CollectPostcard> P;
        private List<CollectPostcard> Q;
        private List<CollectPostcard> R;
        private List<CollectPostcard> S;
        private List<CollectPostcard> T;
        private List<CollectPostcard> U;
        private List<CollectPostcard> V;
        private List<CollectPostcard> W;
        private List<CollectPostcard> X;
        private List<CollectPostcard> Y;
        /**
         * There are exactly 26 letter fields and no field for digits or other characters. A card
         * whose name starts with anything else has no list here.
         */
        private List<CollectPostcard> Z;

        /**
         * Every letter getter returns the field itself, not a copy, so adding or removing items on
         * the returned list changes the list held by this DataBean.
         */
        public List<CollectPostcard> getA() {
            return A;
        }

        /**
         * Every letter setter stores the given reference as is. Passing null clears that letter,
         * and later changes made by the caller to the passed list show through the getter.
         */
        public void setA(List<CollectPostcard> A) {
            this.A = A;
        }

        public List<CollectPostcard> getB() {
            return B;
        }

        public void setB(List<CollectPostcard> B) {
            this.B = B;
        }

        public List<CollectPostcard> getC() {
            return C;
        }

        public void setC(List<CollectPostcard> C) {
            this.C = C;
        }

        public List<CollectPostcard> getD() {
            return D;
        }

        public void setD(List<CollectPostcard> D) {
            this.D = D;
        }

        public List<CollectPostcard> getE() {
            return E;
        }

        public void setE(List<CollectPostcard> E) {
            this.E = E;
        }

        public List<CollectPostcard> getF() {
            return F;
        }

        public void setF(List<CollectPostcard> F) {
            this.F = F;
        }

        public List<CollectPostcard> getG() {
            return G;
        }

        public void setG(List<CollectPostcard> G) {
            this.G = G;
        }

        public List<CollectPostcard> getH() {
            return H;
        }

        public void setH(List<CollectPostcard> H) {
            this.H = H;
        }

        public List<CollectPostcard> getI() {
            return I;
        }

        public void setI(List<CollectPostcard> I) {
            this.I = I;
        }

        public List<CollectPostcard> getJ() {
            return J;
        }

        public void setJ(List<CollectPostcard> J) {
            this.J = J;
        }

        public List<CollectPostcard> getK() {
            return K;
        }

        public void setK(List<CollectPostcard> K) {
            this.K = K;
        }

        public List<CollectPostcard> getL() {
            return L;
        }

        public void setL(List<CollectPostcard> L) {
            this.L = L;
        }

        public List<CollectPostcard> getM() {
            return M;
        }

        public void setM(List<CollectPostcard> M) {
            this.M = M;
        }

        public List<CollectPostcard> getN() {
            return N;
        }

        public void setN(List<CollectPostcard> N) {
            this.N = N;
        }

        public List<CollectPostcard> getO() {
            return O;
        }

        public void setO(List<CollectPostcard> O) {
            this.O = O;
        }

        public List<CollectPostcard> getP() {
            return P;
        }

        public void setP(List<CollectPostcard> P) {
            this.P = P;
        }

        public List<CollectPostcard> getQ() {
            return Q;
        }

        public void setQ(List<CollectPostcard> Q) {
            this.Q = Q;
        }

        public List<CollectPostcard> getR() {
            return R;
        }

        public void setR(List<CollectPostcard> R) {
            this.R = R;
        }

        public List<CollectPostcard> getS() {
            return S;
        }

        public void setS(List<CollectPostcard> S) {
            this.S = S;
        }

        public List<CollectPostcard> getT() {
            return T;
        }

        public void setT(List<CollectPostcard> T) {
            this.T = T;
        }

        public List<CollectPostcard> getU() {
            return U;
        }

        public void setU(List<CollectPostcard> U) {
            this.U = U;
        }

        public List<CollectPostcard> getV() {
            return V;
        }

        public void setV(List<CollectPostcard> V) {
            this.V = V;
        }

        public List<CollectPostcard> getW() {
            return W;
        }

        public void setW(List<CollectPostcard> W) {
            this.W = W;
        }

        public List<CollectPostcard> getX() {
            return X;
        }

        public void setX(List<CollectPostcard> X) {
            this.X = X;
        }

        public List<CollectPostcard> getY() {
            return Y;
        }

        public void setY(List<CollectPostcard> Y) {
            this.Y = Y;
        }

        public List<CollectPostcard> getZ() {
            return Z;
        }

        public void setZ(List<CollectPostcard> Z) {
            this.Z = Z;
        }

    }

    /**
     * One collected card entry. avatar, position, duty, type, distance and key are
     * package-private, so other classes in this package can read them directly as well as through
     * the getters.
     */
    public static class CollectPostcard {
        /**
         * id and uid are separate String fields with separate accessors. Each accessor pair reads
         * or writes only its own field.
         */
        private String id;
        String avatar;
        private String truename;
        private String company_cname;
        private String industry;
        String position;
        String duty;
        private String uid;
        String type;
        /**
         * distance is a String, so ordering cards by distance needs parsing first. Comparing the
         * strings directly would put "10" before "9".
         */
        String distance;
        String key;

        /**
         * Both flags start false because Java gives boolean fields that default and no constructor
         * changes it. A new entry is therefore not deleted and not open until setDelete or setOpen
         * runs.
         */
        boolean isDelete;
        boolean isOpen;

        public boolean isDelete() {
            return isDelete;
        }

        /**
         * The parameter is named delete while the field is isDelete, so the plain assignment is
         * unambiguous without using this.
         */
        public void setDelete(boolean delete) {
            isDelete = delete;
        }

        public boolean isOpen() {
            return isOpen;
        }

        /**
         * setOpen only changes this entry's flag; other entries in the same letter list keep their
         * own values.
         */
        public void setOpen(boolean open) {
            isOpen = open;
        }

        public String getAvatar() {
            return avatar;
        }
        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getTruename() {
            return truename;
        }

        public void setTruename(String truename) {
            this.truename = truename;
        }

        public String getCompany_cname() {
            return company_cname;
        }

        public void setCompany_cname(String company_cname) {
            this.company_cname = company_cname;
        }

        public String getIndustry() {
            return industry;
        }

        public void setIndustry(String industry) {
            this.industry = industry;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getDuty() {
            return duty;
        }

        public void setDuty(String duty) {
            this.duty = duty;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
