/*
 * Groups named lists of draw entries, each entry holding expect and opencode strings. Entries
 * implement Parcelable, so they can be placed in an Intent or Bundle and rebuilt through CREATOR.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * The outer class has no fields or methods of its own; it only namespaces DataBeanX.
 */
public class LotteryDataInfo {

    /**
     * Not Parcelable itself, so a whole group cannot be put in a Bundle; only its DataBean entries
     * can.
     */
    public static class DataBeanX {
        private String name;
        private List<DataBean> data;

        public String getName() {
            return name;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean implements Parcelable {
            private String expect;
            private String opencode;

            /**
             * Android uses this static field, which must be named CREATOR, to rebuild instances
             * and arrays from a Parcel.
             */
            public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
                @Override
                public DataBean createFromParcel(Parcel in) {
                    DataBean bean = new DataBean();
                    // Reads must follow the same order as writeToParcel, expect then opencode;
                    // swapping either side would exchange the two values.
                    bean.expect = in.readString();
                    bean.opencode = in.readString();
                    return bean;
                }

                @Override
                public DataBean[] newArray(int size) {
                    // Returns an array of nulls sized as requested, which the platform fills
                    // itself.
                    return new DataBean[size];
                }
            };

            @Override
            public int describeContents() {
                // Returns 0 because the object holds only strings and no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes expect first and opencode second; createFromParcel depends on this order.
                dest.writeString(expect);
                dest.writeString(opencode);
            }

            public String getExpect() {
                return expect;
            }

            public String getOpencode() {
                return opencode;
            }
        }
    }
}
