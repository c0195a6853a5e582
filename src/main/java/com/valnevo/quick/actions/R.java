package com.valnevo.quick.actions;

public final class R {

  private R() {}

  public static final class drawable {
    public static int add = 0x7f040001;
    public static int alarm = 0x7f040002;
    public static int audio = 0x7f040009;
    public static int bookmark = 0x7f04000a;
    public static int capture_photo = 0x7f04000b;
    public static int capture_video = 0x7f04000c;
    public static int cloud = 0x7f04000d;
    public static int compose = 0x7f040021;
    public static int confirmation = 0x7f040022;
    public static int contact = 0x7f040023;
    public static int date = 0x7f040024;
    public static int favorite = 0x7f040025;
    public static int home = 0x7f040028;
    public static int invitation = 0x7f040031;
    public static int location = 0x7f040032;
    public static int love = 0x7f040033;
    public static int mail = 0x7f040034;
    public static int mark_location = 0x7f040035;
    public static int message = 0x7f040036;
    public static int pause = 0x7f040043;
    public static int play = 0x7f040044;
    public static int prohibit = 0x7f040045;
    public static int search = 0x7f040046;
    public static int share = 0x7f040047;
    public static int shuffle = 0x7f040048;
    public static int task = 0x7f040049;
    public static int task_completed = 0x7f04004a;
    public static int time = 0x7f04004b;
    public static int update = 0x7f04004c;

    private drawable() {}
  }
}
