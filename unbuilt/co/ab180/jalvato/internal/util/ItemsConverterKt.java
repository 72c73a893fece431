/*
 * convertItems returns the list held in t_2.a, whatever items it is given.
 */
package co.ab180.jalvato.internal.util;

import kotlin.Pair;

import I8.t_2;

import co.ab180.jalvato.internal.entity.StoredState;

import java.util.List;

public final class ItemsConverterKt {
    public static final List<StoredState> convertItems(List<Pair> items) {
        return t_2.a;
    }
}
