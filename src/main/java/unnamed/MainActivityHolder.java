package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/** The base of the app's activities. */
public class MainActivityHolder extends AppCompatActivity {
}
