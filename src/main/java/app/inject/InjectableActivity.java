/*
 * Abstract AppCompatActivity base that adds no members of its own.
 */
package app.inject;

public abstract class InjectableActivity extends androidx.appcompat.app.AppCompatActivity {
}
