// Stand-in for Brigadier's ArgumentType: reads one argument's value from the command's words.
package com.mojang.brigadier.arguments;

import java.util.Scanner;

public interface ArgumentType<T> {
    T parse(Scanner reader);
}
