/* Stand-in for the media engine's default track selector: j() its parameters, b() and o() set them. */
package b2;

import android.content.Context;

public final class r_2 {
    private m_2 parameters = m_2.DEFAULT;

    public r_2(Context context) {
    }

    public m_2 j() {
        return parameters;
    }

    public void b(m_2 parameters) {
        this.parameters = parameters;
    }

    public void o(m_2 parameters) {
        this.parameters = parameters;
    }
}
