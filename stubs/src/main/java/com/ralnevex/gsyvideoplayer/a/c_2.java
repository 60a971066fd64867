// Stand-in for the video player library's all-events callback interface (obfuscated build, names
// kept). Each event method gets the video url and extra objects (the title first). From the callers:
// a = prepared, c = start clicked without a video source, j = played to the end; bA is the quit
// request the app's own dialog sends. This stand-in fires a and c (see GSYVideoPlayer); the other
// events come from touch gestures, fullscreen and small-window modes it does not have.
package com.ralnevex.gsyvideoplayer.a;

public interface c_2 {
    void a(String url, Object... objects);

    void b(String url, Object... objects);

    void bA();

    void c(String url, Object... objects);

    void d(String url, Object... objects);

    void e(String url, Object... objects);

    void f(String url, Object... objects);

    void g(String url, Object... objects);

    void h(String url, Object... objects);

    void i(String url, Object... objects);

    void j(String url, Object... objects);

    void k(String url, Object... objects);

    void l(String url, Object... objects);

    void m(String url, Object... objects);

    void n(String url, Object... objects);

    void o(String url, Object... objects);

    void p(String url, Object... objects);

    void q(String url, Object... objects);

    void r(String url, Object... objects);
}
