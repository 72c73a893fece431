/*
 * Implements UserHandler for one tag by forwarding each user call to the SdkStateStore injected
 * under that tag, which is resolved through a Lazy on first use.
 */
package co.ab180.jalvato.internal.tracking;

import co.ab180.jalvato.core.common.di.DebrisComponent;
import co.ab180.jalvato.core.common.di.QualifierKt;
import co.ab180.jalvato.internal.SdkStateStore;

import kotlin.Lazy;

public final class UserFacade implements UserHandler {

    private final Lazy delegate$delegate;

    public UserFacade(String tag) {
        this.delegate$delegate = DebrisComponent.inject(SdkStateStore.class, QualifierKt.named(tag));
    }

    private final SdkStateStore getDelegate() {
        return (SdkStateStore) this.delegate$delegate.getValue();
    }

    @Override
    public void clearUser() {
        getDelegate().clearUser();
    }

    @Override
    public void clearUserAlias() {
        getDelegate().clearUserAlias();
    }

    @Override
    public void clearUserAttributes() {
        getDelegate().clearUserAttributes();
    }

    @Override
    public void setUserAlias(String key, String value) {
        getDelegate().setUserAlias(key, value);
    }

    @Override
    public void setUserAttribute(String key, Object value) {
        // Attributes go through the store's generic putValue rather than a dedicated setter, so
        // the value reaches the store as a plain Object.
        getDelegate().putValue(key, value);
    }

    @Override
    public void setUserEmail(String email) {
        // Email, ID and phone each use their own store setter, and none of them is checked here.
        getDelegate().setUserEmail(email);
    }

    @Override
    public void setUserID(String id) {
        getDelegate().setUserID(id);
    }

    @Override
    public void setUserPhone(String phone) {
        getDelegate().setUserPhone(phone);
    }
}
