package com.renvozo.library.camera;

public final class R {
    private R() {
    }

  public static final class attr {
    private attr() {
    }                                    ;
    public static final int brand = 0x7f04006d;
    public static final int coverAnimDuration = 0x7f0400b2;
    public static final int coverBackgroundColor = 0x7f0400b3;
    public static final int coverColor = 0x7f0400b4;
    public static final int coverIcon = 0x7f0400b5;
    public static final int coverIconHeight = 0x7f0400b6;
    public static final int coverIconWidth = 0x7f0400b7;
    public static final int manufacturer = 0x7f040190;
    public static final int name = 0x7f0401ec;
    public static final int packageName = 0x7f0401f9;
    public static final int previewCoverAnimDuration = 0x7f040229;
    public static final int previewCoverAnimInterpolator = 0x7f04022a;
    public static final int previewCoverColor = 0x7f04022b;
    public static final int previewCoverIcon = 0x7f04022c;
    public static final int previewCoverIconHeight = 0x7f04022d;
    public static final int previewCoverIconWidth = 0x7f04022e;
    public static final int surfaceCoverColor = 0x7f040282;
    public static final int type = 0x7f0402d1;
    public static final int value = 0x7f0402d3;
  }

  public static final class string {
    private string() {
    }                                    ;
    public static final int mtcamera_system_htc = 0x7f100298;
    public static final int mtcamera_system_huawei = 0x7f100299;
    public static final int mtcamera_system_meizu = 0x7f10029a;
    public static final int mtcamera_system_samsung = 0x7f10029b;
    public static final int mtcamera_system_xiaomi = 0x7f10029c;
  }

  public static final class styleable {
    private styleable() {
    }                                    ;
    public static final int[] MTCameraLayout = {
      0x7f0400b2, 0x7f0400b3, 0x7f0400b4, 0x7f0400b5,
      0x7f0400b6, 0x7f0400b7, 0x7f040229, 0x7f04022a,
      0x7f04022b, 0x7f04022c, 0x7f04022d, 0x7f04022e,
      0x7f040282
    };
    public static final int MTCameraLayout_coverAnimDuration = 0;
    public static final int MTCameraLayout_coverBackgroundColor = 1;
    public static final int MTCameraLayout_coverColor = 2;
    public static final int MTCameraLayout_coverIcon = 3;
    public static final int MTCameraLayout_coverIconHeight = 4;
    public static final int MTCameraLayout_coverIconWidth = 5;
    public static final int MTCameraLayout_previewCoverAnimDuration = 6;
    public static final int MTCameraLayout_previewCoverAnimInterpolator = 7;
    public static final int MTCameraLayout_previewCoverColor = 8;
    public static final int MTCameraLayout_previewCoverIcon = 9;
    public static final int MTCameraLayout_previewCoverIconHeight = 10;
    public static final int MTCameraLayout_previewCoverIconWidth = 11;
    public static final int MTCameraLayout_surfaceCoverColor = 12;
    public static final int[] MTCameraSecurityProgram = {
      0x7f04006d, 0x7f040190, 0x7f0401ec, 0x7f0401f9,
      0x7f0402d1, 0x7f0402d3
    };
    public static final int MTCameraSecurityProgram_brand = 0;
    public static final int MTCameraSecurityProgram_manufacturer = 1;
    public static final int MTCameraSecurityProgram_name = 2;
    public static final int MTCameraSecurityProgram_packageName = 3;
    public static final int MTCameraSecurityProgram_type = 4;
    public static final int MTCameraSecurityProgram_value = 5;
  }

  public static final class xml {
    private xml() {
    }                                    ;
    public static final int mtcamera_security_programs = 0x7f13000f;
  }
}
