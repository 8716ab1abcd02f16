/*
 * Haxe extension that only carries an EventType enum, mapping each constant to an event name
 * string returned by getName.
 */
package com.talsavia.ptsoccer.extension;

import org.haxe.extension.Extension;

public final class BaseExtension extends Extension {
    //==============================================================================================
    // EventType
    //==============================================================================================

    public enum EventType {
        /**
         * getName returns the string given here, not the constant's own name.
         */
        BuyCoin("ByCoin");
        private String eventName;

        EventType(String eventName) {
            this.eventName = eventName;
        }

        public final String getName() {
            return eventName;
        }
    }

}
