package app.ui;

public final class ErrorLogListener implements b1.q_2.a_2 {

    @Override
    public final void a(b1.s_2 error) {
        androidx.fragment.app.s0.i(error, android.support.v4.media.b_2.g("Volley error : "), "MoviesOneActivity");
    }
}
