package androidx.credentials.play.services.auth;

public final class R {
  private R() {}

  public static final class style {
    public static int Theme_Hidden = 0x7f140229;

    private style() {}
  }
}
