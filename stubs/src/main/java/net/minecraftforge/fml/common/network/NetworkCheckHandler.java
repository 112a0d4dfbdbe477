// Stands in for FML's NetworkCheckHandler.
package net.minecraftforge.fml.common.network;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface NetworkCheckHandler
{
}
