// Stand-in of the game (Minecraft 1.20.1) for running the mod here; not part of the mod.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Collects the transformed corners of the vertices between begin and end. */
public class BufferBuilder implements VertexConsumer {
    private List<Vector3f> vertices;
    private Vector3f current;

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (vertices != null) throw new IllegalStateException("Already building!");
        vertices = new ArrayList<>();
    }

    @Override
    public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        current = matrix.transformPosition(x, y, z, new Vector3f());
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) { return this; }

    @Override
    public void m_5752_() {
        vertices.add(current);
    }

    public RenderedBuffer m_231175_() {
        if (vertices == null) throw new IllegalStateException("Not building!");
        RenderedBuffer buffer = new RenderedBuffer(vertices);
        vertices = null;
        return buffer;
    }

    public static final class RenderedBuffer {
        public final List<Vector3f> vertices;

        RenderedBuffer(List<Vector3f> vertices) { this.vertices = vertices; }
    }
}
