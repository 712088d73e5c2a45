package com.jalvavia;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bottombark=0x7f020000;
        public static final int home_index_arrow=0x7f020001;
        public static final int home_index_btn=0x7f020002;
        public static final int home_index_btn_d=0x7f020003;
        public static final int home_select_list_style=0x7f020004;
        public static final int icon=0x7f020005;
        public static final int index_car=0x7f020006;
        public static final int index_looks=0x7f020007;
        public static final int index_nav=0x7f020008;
        public static final int index_shopping=0x7f020009;
        public static final int index_show=0x7f02000a;
        public static final int index_soft=0x7f02000b;
        public static final int index_ticket=0x7f02000c;
        public static final int saga=0x7f02000d;
        public static final int splash=0x7f02000e;
        public static final int splashanim=0x7f02000f;
        public static final int web=0x7f020010;
    }
    public static final class id {
        public static final int RelativeLayout=0x7f05000b;
        public static final int bottombark=0x7f05000c;
        public static final int home_img_car=0x7f050007;
        public static final int home_img_nav=0x7f050001;
        public static final int home_img_shopping=0x7f050003;
        public static final int home_img_ticket=0x7f050005;
        public static final int home_index_car=0x7f050006;
        public static final int home_index_nav=0x7f050000;
        public static final int home_index_shopping=0x7f050002;
        public static final int home_index_ticket=0x7f050004;
        public static final int imageView1=0x7f05000a;
        public static final int linearLayout1=0x7f050009;
        public static final int scrollView1=0x7f050008;
        public static final int webView1=0x7f05000d;
    }
    public static final class layout {
        public static final int home_select_list_layout=0x7f030000;
        public static final int main=0x7f030001;
        public static final int splash_layout=0x7f030002;
        public static final int webmain=0x7f030003;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
        public static final int index_car=0x7f04000a;
        public static final int index_info_car=0x7f04000b;
        public static final int index_info_nav=0x7f040003;
        public static final int index_info_shopping=0x7f040007;
        public static final int index_info_soft=0x7f040005;
        public static final int index_info_ticket=0x7f040009;
        public static final int index_nav=0x7f040002;
        public static final int index_shopping=0x7f040006;
        public static final int index_soft=0x7f040004;
        public static final int index_ticket=0x7f040008;
    }
}
