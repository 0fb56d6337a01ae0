/*
 * Holds a friend-list response: a top-level record with category, name and signature strings, plus
 * a DataBean that sorts friends into 26 list fields, one for each letter from A to Z, each holding
 * DataItemBean entries. DataItemBean carries each friend's strings and a select flag. The classes
 * only store and return values. No method checks, copies or sorts anything, so every field stays
 * null, or false, until it is set.
 */
package com.example.administrator.redpacket.modlues.chat.bean;

import java.util.List;

/**
 * The getters return the stored references as they are, so a caller who edits the returned
 * DataBean changes this object's state.
 */
public class FriendBean {

    /**
     * Null until setData is called, so callers must check it before reaching into the letter
     * buckets.
     */
    private DataBean data;
    private String category;
    private String name;
    private String signature;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Friends grouped by the initial letter; field names are the JSON keys.
     */
    public static class DataBean {
        /**
         * Each letter field is a separate list with no initializer. A letter that was never set
         * reads as null rather than as an empty list, so readers must handle both cases.
         */
        private List<DataItemBean> A;
        private List<DataItemBean> B;
        private List<DataItemBean> C;
        private List<DataItemBean> D;
        private List<DataItemBean> E;
        private List<DataItemBean> F;
        private List<DataItemBean> G;
        private List<DataItemBean> H;
        private List<DataItemBean> I;
        private List<DataItemBean> J;
        private List<DataItemBean> K;
        private List<DataItemBean> L;
        private List<DataItemBean> M;
        private List<DataItemBean> N;
        private List<DataItemBean> O;
        private List<DataItemBean> P;
        private List<DataItemBean> Q;
        private List<DataItemBean> R;
        private List<DataItemBean> S;
        private List<DataItemBean> T;
        private List<DataItemBean> U;
        private List<DataItemBean> V;
        private List<DataItemBean> W;
        private List<DataItemBean> X;
        private List<DataItemBean> Y;
        private List<DataItemBean> Z;

        /**
         * The Q accessors come before A only in source order. They behave like every other pair
         * and read or write only the Q list.
         */
        public List<DataItemBean> getQ() {
            return Q;
        }

        public void setQ(List<DataItemBean> Q) {
            this.Q = Q;
        }

        public List<DataItemBean> getA() {
            return A;
        }

        /**
         * Each setter replaces the whole bucket reference rather than appending, so this object
         * drops the previous list.
         */
        public void setA(List<DataItemBean> A) {
            this.A = A;
        }

        public List<DataItemBean> getB() {
            return B;
        }

        public void setB(List<DataItemBean> B) {
            this.B = B;
        }

        public List<DataItemBean> getC() {
            return C;
        }

        public void setC(List<DataItemBean> C) {
            this.C = C;
        }

        public List<DataItemBean> getD() {
            return D;
        }

        public void setD(List<DataItemBean> D) {
            this.D = D;
        }

        public List<DataItemBean> getE() {
            return E;
        }

        public void setE(List<DataItemBean> E) {
            this.E = E;
        }

        public List<DataItemBean> getF() {
            return F;
        }

        public void setF(List<DataItemBean> F) {
            this.F = F;
        }

        public List<DataItemBean> getG() {
            return G;
        }

        public void setG(List<DataItemBean> G) {
            this.G = G;
        }

        public List<DataItemBean> getH() {
            return H;
        }

        public void setH(List<DataItemBean> H) {
            this.H = H;
        }

        public List<DataItemBean> getI() {
            return I;
        }

        public void setI(List<DataItemBean> I) {
            this.I = I;
        }

        public List<DataItemBean> getJ() {
            return J;
        }

        public void setJ(List<DataItemBean> J) {
            this.J = J;
        }

        public List<DataItemBean> getK() {
            return K;
        }

        public void setK(List<DataItemBean> K) {
            this.K = K;
        }

        public List<DataItemBean> getL() {
            return L;
        }

        public void setL(List<DataItemBean> L) {
            this.L = L;
        }

        public List<DataItemBean> getM() {
            return M;
        }

        public void setM(List<DataItemBean> M) {
            this.M = M;
        }

        public List<DataItemBean> getN() {
            return N;
        }

        public void setN(List<DataItemBean> N) {
            this.N = N;
        }

        public List<DataItemBean> getO() {
            return O;
        }

        public void setO(List<DataItemBean> O) {
            this.O = O;
        }

        public List<DataItemBean> getP() {
            return P;
        }

        public void setP(List<DataItemBean> P) {
            this.P = P;
        }

        public List<DataItemBean> getR() {
            return R;
        }

        public void setR(List<DataItemBean> R) {
            this.R = R;
        }

        public List<DataItemBean> getS() {
            return S;
        }

        public void setS(List<DataItemBean> S) {
            this.S = S;
        }

        public List<DataItemBean> getT() {
            return T;
        }

        public void setT(List<DataItemBean> T) {
            this.T = T;
        }

        public List<DataItemBean> getU() {
            return U;
        }

        public void setU(List<DataItemBean> U) {
            this.U = U;
        }

        public List<DataItemBean> getV() {
            return V;
        }

        public void setV(List<DataItemBean> V) {
            this.V = V;
        }

        public List<DataItemBean> getW() {
            return W;
        }

        public void setW(List<DataItemBean> W) {
            this.W = W;
        }

        public List<DataItemBean> getX() {
            return X;
        }

        public void setX(List<DataItemBean> X) {
            this.X = X;
        }

        public List<DataItemBean> getY() {
            return Y;
        }

        public void setY(List<DataItemBean> Y) {
            this.Y = Y;
        }

        public List<DataItemBean> getZ() {
            return Z;
        }

        public void setZ(List<DataItemBean> Z) {
            this.Z = Z;
        }
    }

    /**
     * One friend entry inside a letter bucket. Instances are plain mutable holders, shared by
     * reference with whatever list holds them.
     */
    public static class DataItemBean {
        /**
         * This field is package-private and has no initializer, so it starts false. Unlike the
         * private fields, other classes in this package can read or write it directly, as well as
         * through isSelect and setSelect.
         */
        boolean select;

        private String uid;
        private String nickname;
        private String sign;
        /**
         * Kept as the raw string. Nothing here checks that it matches the letter bucket the entry
         * sits in.
         */
        private String py;
        private String avatar;
        /**
         * Stored as a String rather than a number or enum, so callers must do any comparison on
         * the text.
         */
        private String user_type;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getPy() {
            return py;
        }

        public void setPy(String py) {
            this.py = py;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUser_type() {
            return user_type;
        }

        public void setUser_type(String user_type) {
            this.user_type = user_type;
        }

        /**
         * Toggling selection changes only this object, so every list holding the same reference
         * sees the change.
         */
        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
