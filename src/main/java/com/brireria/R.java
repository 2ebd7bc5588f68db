package com.brireria;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static int assets_brireria = 2131165263;
    public static int assets_refresh = 2131165264;
    public static int assets_setting = 2131165265;
    public static int rn_edit_text_material = 2131165288;
    public static int src_assets_iconlogout = 2131165289;
    public static int src_assets_images_eye = 2131165290;
    public static int src_assets_images_eyeslash = 2131165291;
    public static int src_assets_images_iconlogout = 2131165292;
    public static int src_assets_images_key = 2131165293;
    public static int src_assets_images_leftarrow = 2131165294;
    public static int src_assets_images_microsoftlogo = 2131165295;
    public static int src_assets_images_brireria = 2131165296;
    public static int src_assets_images_qrcode = 2131165297;
    public static int src_assets_images_refresh = 2131165298;
    public static int src_assets_images_setting = 2131165299;
    public static int src_assets_brireria = 2131165300;
    public static int src_assets_refresh = 2131165301;
    public static int src_assets_setting = 2131165302;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 2131296260;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131492864;
    public static int ic_launcher_round = 2131492865;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131558429;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 2131623943;
  }

  public static final class xml {
    private xml() {}

    public static int device_admin = 2131755008;
    public static int file_paths = 2131755009;
  }
}
