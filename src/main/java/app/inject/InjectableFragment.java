/*
 * A plain Fragment subclass with no members, usable directly.
 */
package app.inject;

import androidx.fragment.app.Fragment;

public class InjectableFragment extends Fragment {
}
