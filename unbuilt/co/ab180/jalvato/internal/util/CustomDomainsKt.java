/*
 * Builds a lowercased list from the option's custom domains.
 */
package co.ab180.jalvato.internal.util;

import co.ab180.jalvato.JalvatoOption;

import I8.k_2;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class CustomDomainsKt {
    /**
     * The LinkedHashSet drops exact duplicates while keeping first-seen order before the set goes
     * through k_2.Q; collectionSizeOrDefault sizes the list from that result and falls back to 10
     * when it is not a Collection. toLowerCase uses the default locale.
     */
    public static final List<String> getLowercaseCustomDomains(JalvatoOption option) {
        Set<String> domains = new LinkedHashSet<>();
        domains.addAll(option.getCustomDomains());
        Iterable domainList = k_2.Q(domains);
        ArrayList<String> destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(domainList, 10));

        for (String domain : (Iterable<String>) domainList) {
            destination.add(domain.toLowerCase());
        }

        return destination;
    }
}
