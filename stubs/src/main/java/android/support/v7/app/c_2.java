// Stand-in for the support library's AppCompatActivity under its shrunk name.
package android.support.v7.app;

public class c_2 extends AppCompatActivity {
}
