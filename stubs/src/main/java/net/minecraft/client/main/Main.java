// Stand-in of the game (Minecraft 1.20.1 with Forge 47) for running the mod here; not part of the mod.
package net.minecraft.client.main;

import com.google.gson.Gson;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.imageio.ImageIO;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import org.lwjgl.glfw.GLFW;

/**
 * The start: loads the mods found on the class path as Forge does, then takes one command a line
 * from standard input (join, leave, key, type, click, press, drag, release, frame, wait, shot).
 */
public class Main {
    private static final Map<String, Integer> KEYS = Map.of("ESCAPE", GLFW.GLFW_KEY_ESCAPE,
            "ENTER", GLFW.GLFW_KEY_ENTER, "BACKSPACE", GLFW.GLFW_KEY_BACKSPACE);

    private final EventBus modBus = new EventBus(), forgeBus = new EventBus();
    private final Map<String, String> translations = new HashMap<>();
    private final Minecraft mc;
    private final int width, height;
    private List<KeyMapping> keyMappings;
    private Map<String, IGuiOverlay> overlays;
    private BufferedImage frame;
    private int mouseX, mouseY, frames;

    private Main(File gameDir, int width, int height) {
        this.width = width;
        this.height = height;
        this.frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        gameDir.mkdirs();
        mc = new Minecraft(gameDir, new Window(width, height));
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>(Map.of("--gameDir", ".", "--width", "427", "--height", "240"));
        for (int i = 0; i + 1 < args.length; i += 2) options.put(args[i], args[i + 1]);
        Main game = new Main(new File(options.get("--gameDir")),
                Integer.parseInt(options.get("--width")), Integer.parseInt(options.get("--height")));
        game.loadMods();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank()) game.command(line.strip());
        }
    }

    private void loadMods() throws Exception {
        ClassLoader loader = Main.class.getClassLoader();
        for (URL toml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            List<String> modIds = new ArrayList<>();
            try (InputStream in = toml.openStream()) {
                // The modId of each [[mods]] table; those of [[dependencies...]] name other mods.
                for (String table : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\[\\[")) {
                    Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(table);
                    if (table.startsWith("mods]]") && m.find()) modIds.add(m.group(1));
                }
            }
            for (String className : classesBeside(toml)) {
                Class<?> c = Class.forName(className, false, loader);
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null) {
                    if (!modIds.contains(mod.value())) throw new IllegalStateException("@Mod " + mod.value() + " is not in mods.toml");
                    c.getDeclaredConstructor().newInstance();
                }
                Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                String modId = sub == null || !sub.modid().isEmpty() || modIds.size() != 1 ? sub == null ? null : sub.modid() : modIds.get(0);
                if (sub != null && modIds.contains(modId) && List.of(sub.value()).contains(Dist.CLIENT)) {
                    (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : forgeBus).register(c);
                }
            }
            for (String modId : modIds) {
                URL lang = loader.getResource("assets/" + modId + "/lang/en_us.json");
                if (lang != null) {
                    try (InputStreamReader r = new InputStreamReader(lang.openStream(), StandardCharsets.UTF_8)) {
                        Map<?, ?> map = new Gson().fromJson(r, Map.class);
                        map.forEach((k, v) -> translations.put(String.valueOf(k), String.valueOf(v)));
                    }
                }
                System.out.println("mod loaded: " + modId);
            }
        }
        keyMappings = modBus.post(new RegisterKeyMappingsEvent()).mappings;
        for (KeyMapping k : keyMappings) {
            System.out.println("key mapping: \"" + translations.getOrDefault(k.name, k.name) + "\" (" + k.name + ") key "
                    + (k.key > 32 && k.key <= 90 ? String.valueOf((char) k.key) : String.valueOf(k.key))
                    + " in \"" + translations.getOrDefault(k.category, k.category) + "\"");
        }
        overlays = modBus.post(new RegisterGuiOverlaysEvent()).overlays;
        overlays.keySet().forEach(id -> System.out.println("overlay: " + id));
        modBus.post(new FMLClientSetupEvent());
        mc.runTasks();
    }

    /** The classes under the class root (folder or jar) that holds this mods.toml. */
    private static List<String> classesBeside(URL toml) throws Exception {
        List<String> names = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            ((JarURLConnection) toml.openConnection()).getJarFile().stream()
                    .forEach(e -> names.add(e.getName()));
        } else {
            Path root = Path.of(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.forEach(p -> names.add(root.relativize(p).toString().replace(File.separatorChar, '/')));
            }
        }
        names.removeIf(n -> !n.endsWith(".class") || n.contains("module-info"));
        names.replaceAll(n -> n.substring(0, n.length() - 6).replace('/', '.'));
        return names;
    }

    private void command(String line) throws Exception {
        String[] words = line.split("\\s+");
        String rest = line.substring(words[0].length()).strip();
        Screen screen = mc.f_91080_;
        switch (words[0]) {
            case "join" -> {
                mc.f_91073_ = new ClientLevel();
                mc.f_91074_ = new LocalPlayer();
                System.out.println("joined a world");
            }
            case "leave" -> {
                if (mc.f_91073_ != null) forgeBus.post(new LevelEvent.Unload(mc.f_91073_));
                mc.f_91073_ = null;
                mc.f_91074_ = null;
                if (screen != null) mc.m_91152_(null);
                System.out.println("left the world");
            }
            case "key" -> {
                int key = KEYS.containsKey(rest) ? KEYS.get(rest)
                        : rest.length() == 1 ? Character.toUpperCase(rest.charAt(0)) : Integer.parseInt(rest);
                if (screen != null) {
                    // While a screen is open, the key goes only to the screen. Only a press is
                    // ever sent, while the game also reports releases and repeats.
                    screen.m_7933_(key, 0, 0);
                } else {
                    // Conflict contexts and modifiers are ignored, so each mapping bound to this
                    // key counts one click.
                    for (KeyMapping k : keyMappings) if (k.key == key) k.click();
                    forgeBus.post(new InputEvent.Key(key));
                }
            }
            case "type" -> {
                if (screen != null) for (char c : rest.toCharArray()) screen.charTyped(c, 0);
            }
            case "click", "press", "drag", "release" -> {
                int x = Integer.parseInt(words[1]), y = Integer.parseInt(words[2]);
                int button = words.length > 3 ? Integer.parseInt(words[3]) : 0;
                int dx = x - mouseX, dy = y - mouseY;
                mouseX = x;
                mouseY = y;
                if (screen == null) return;
                if (words[0].equals("drag")) screen.m_7979_(x, y, button, dx, dy);
                // A click is a press followed by a release at the same point; the game's screens
                // also get mouse moves, which are never sent here.
                if (words[0].equals("press") || words[0].equals("click")) screen.m_6375_(x, y, button);
                if (words[0].equals("release") || words[0].equals("click")) screen.m_6348_(x, y, button);
            }
            case "frame" -> {
                for (int i = rest.isEmpty() ? 1 : Integer.parseInt(rest); i > 0; i--) render();
            }
            case "wait" -> Thread.sleep(Long.parseLong(rest));
            case "shot" -> {
                ImageIO.write(frame, "png", new File(rest));
                System.out.println("shot: " + rest);
            }
            default -> System.out.println("unknown command: " + line);
        }
    }

    private void render() {
        mc.runTasks();
        System.out.println("frame " + ++frames);
        if (mc.f_91073_ != null) {
            if (mc.f_91080_ != null && mc.f_91080_.m_7043_()) System.out.println("game paused");
            else mc.f_91073_.tick();
        }
        frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        RenderSystem.target = frame;
        GuiGraphics graphics = new GuiGraphics(frame);
        if (mc.f_91073_ != null) {
            // No vanilla HUD is drawn, only the overlays that mods registered, each given a new
            // ForgeGui.
            for (IGuiOverlay overlay : overlays.values()) overlay.render(new ForgeGui(), graphics, mc.m_91296_(), width, height);
        }
        // The mouse position from the commands goes to the screen unscaled, while the game divides
        // window coordinates by the GUI scale.
        if (mc.f_91080_ != null) mc.f_91080_.m_88315_(graphics, mouseX, mouseY, mc.m_91296_());
    }
}
