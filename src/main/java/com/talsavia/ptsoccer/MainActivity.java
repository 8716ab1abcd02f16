/*
 * Entry activity that adds nothing to the inherited Lime GameActivity.
 */
package com.talsavia.ptsoccer;

import org.haxe.lime.GameActivity;

public class MainActivity extends GameActivity {
}
