// Stand-in for NeoForge's ModLoadingContext: which mod is being constructed.
package net.neoforged.fml;

public final class ModLoadingContext {
    /**
     * One shared context; NeoForge keeps one per thread.
     */
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private ModContainer activeContainer;

    private ModLoadingContext() {
    }

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public ModContainer getActiveContainer() {
        return activeContainer;
    }

    public void setActiveContainer(ModContainer container) {
        activeContainer = container;
    }
}
