/*
 * Single-method listener that receives a ResultEvent.
 */
package app.events;

import app.dispatch2.ResultEvent;

public interface ResultListener {
    void onEvent(ResultEvent event);
}
