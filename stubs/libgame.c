/* Stand-in for the game's native library, libgame.so, that iGame loads: the Cocos2d-x game itself is not rebuilt here. */
