// Stand-in for the ad library's ad listener; the ads stand-in never calls it.
package I0;

public class d_2 {

    public void i() {
    }
}
