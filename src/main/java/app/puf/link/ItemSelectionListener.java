package app.puf.link;

import app.content.BaseModel;

/**
 * Told the item chosen in a content view.
 */
public interface ItemSelectionListener {
    void onItemSelected(BaseModel item);
}
