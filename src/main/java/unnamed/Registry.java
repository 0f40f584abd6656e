/*
 * Tracks owned products and subscriptions in two maps keyed by SKU. Adding a product with an
 * existing SKU replaces the earlier entry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class for keeping track of items and subscriptions that the
 * user currently possesses.
 */
public class Registry {
    /**
     * Filled outside this class; getSkusFor and hasSubscription only read it.
     */
    Map<String, Purchase> subscriptions;
    Map<String, ProductInfo> products;

    Registry(){
        this.products = new HashMap<>();
        this.subscriptions = new HashMap<>();
    }

    public ProductInfo getProduct(String sku){
        return products.get(sku);
    }

    void addProduct(ProductInfo info){
        products.put(info.getSku(), info);
    }

    public boolean hasSubscription(String sku){
        return subscriptions.containsKey(sku);
    }

    /**
     * Returns a new list, empty when no subscription matches; order follows HashMap iteration and
     * is not stable.
     */
    List<String> getSkusFor(String type){
        List<String> skus = new ArrayList<>();
        Collection<Purchase> purchases = subscriptions.values();
        for(Purchase p : purchases){
            if(p.getType().equals(type)){
                skus.add(p.getSku());
            }
        }
        return skus;
    }
}
