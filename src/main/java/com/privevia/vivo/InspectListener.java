/*
 * Outcome of a PayInspect server check: code is COMPLETE or UNCOMPLETE, passed with the game order
 * number.
 */
package com.privevia.vivo;

public interface InspectListener {
    int COMPLETE = 1;
    int UNCOMPLETE = 2;
    void onComplete( int code , String cpOrderNumber);
}
