// Stand-in for the ad library's ad request and its builder; the request carries nothing.
package I0;

public class g_2 {

    public static class a_2 {

        public g_2 k() {
            return new g_2();
        }
    }
}
