/*
 * Lightbox presenter-facing view; adds nothing beyond the base view contract.
 */
package app.lightbox;

import app.base.BaseView;

public interface LightboxPresenterView extends BaseView {
}
