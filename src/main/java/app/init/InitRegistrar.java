/*
 * Callbacks through which the app supplies items for each start-up phase; AppInitCore calls them
 * in the order onCreate, base, async, pre-game and, later, game start.
 */
package app.init;

public interface InitRegistrar {
    void regAppOnCreateInitItem(AppInitCore core);
    void regBaseInitItem(AppInitCore core);
    void regAsyncInitItem(AsyncInitRegistrar reg);
    void regPreWithGameInitItem(AppInitCore core);
    void regOnGameStartInitItem(GameStartRegistrar reg);
}
