/*
 * Team colours with None first; playerCount holds 6, one per constant.
 */
package com.alsavel.nodes;

public enum Player {
	None, 
	Blue, 
    Red,
    Yellow, 
    Green, 
    Purple,
    ;
    
    public static int playerCount = 6;
}
