/*
 * Integration hook contract: availability check plus enable and disable callbacks.
 */
package wtf.casper.lifesteal.hooks;

public interface IHook {

    public boolean canEnable();

    public void onEnable();

    public void onDisable();

}
