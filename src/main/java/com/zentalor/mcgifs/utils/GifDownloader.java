package com.zentalor.mcgifs.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

/**
 * Downloads GIFs over HTTP in the background, builds file names, and maps GIPHY page links to
 * direct media links.
 */
public class GifDownloader {
    
    private static final String USER_AGENT = "MyApp/1.0 (Java; HttpURLConnection)";
    private static final int TIMEOUT = 10000;
    
    /**
     * Descarga un GIF desde una URL
     * @param urlString URL del GIF
     * @param outputPath Ruta donde guardar el archivo
     * @param onProgress Callback para el progreso (0-100)
     * @param onComplete Callback cuando termina
     */
    public static void downloadGif(
        String urlString, 
        String outputPath,
        Consumer<Integer> onProgress,
        Consumer<DownloadResult> onComplete
    ) {
        // runAsync without an executor uses the common ForkJoinPool. onProgress and onComplete are
        // therefore called on that pool's thread, not the game thread.
        CompletableFuture.runAsync(() -> {
            BufferedInputStream inputStream = null;
            BufferedOutputStream outputStream = null;
            HttpURLConnection connection = null;
            
            try {
                // Validar URL
                if (!isValidGifUrl(urlString)) {
                    // Each path reports its result through onComplete before returning.
                    onComplete.accept(new DownloadResult(false, "URL not valid or not a GIF"));
                    return;
                }
                
                URL url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();
                
                // Configuración
                connection.setRequestProperty("User-Agent", USER_AGENT);
                connection.setRequestProperty("Accept", "image/gif,image/*,*/*");
                // Identity encoding keeps Content-Length equal to the bytes read, so progress
                // percentages line up.
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.setRequestProperty("Connection", "close");
                connection.setConnectTimeout(TIMEOUT);
                connection.setReadTimeout(TIMEOUT);
                connection.setInstanceFollowRedirects(true);
                connection.setDoInput(true);
                
                // Obtener la respuesta
                int responseCode = connection.getResponseCode();
                
                // Manejar redirecciones (301, 302, 303)
                int redirectCount = 0;
                // Follows at most 5 redirects by hand. HttpURLConnection does not follow redirects
                // that switch between http and https, even with setInstanceFollowRedirects(true).
                while ((responseCode == HttpURLConnection.HTTP_MOVED_TEMP || 
                        responseCode == HttpURLConnection.HTTP_MOVED_PERM || 
                        responseCode == HttpURLConnection.HTTP_SEE_OTHER) && 
                       redirectCount < 5) {
                    
                    String newUrl = connection.getHeaderField("Location");
                    // A missing Location header ends the loop with the 3xx code still set, and the
                    // 200 check below then rejects it.
                    if (newUrl == null) {
                        break;
                    }
                    
                    connection.disconnect();
                    // A relative Location value throws here and is reported through the catch
                    // block.
                    url = new URL(newUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    // Every new connection needs the same headers and timeouts applied again.
                    connection.setRequestProperty("User-Agent", USER_AGENT);
                    connection.setRequestProperty("Accept", "image/gif,image/*,*/*");
                    connection.setRequestProperty("Accept-Encoding", "identity");
                    connection.setRequestProperty("Connection", "close");
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    connection.setInstanceFollowRedirects(true);
                    connection.setDoInput(true);
                    
                    responseCode = connection.getResponseCode();
                    redirectCount++;
                }
                
                // Only 200 continues. A 3xx left after 5 hops also ends here.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    connection.disconnect();
                    onComplete.accept(new DownloadResult(false, "Error HTTP: " + responseCode));
                    return;
                }
                
                // Obtener el tamaño del archivo
                long fileSize = connection.getContentLengthLong();
                String contentType = connection.getContentType();

                System.out.println("Downloading from: " + url.toString());
                System.out.println("Content-Type: " + contentType);
                System.out.println("Content-Length: " + fileSize);
                
                // Preparar archivo de salida
                File outputFile = new File(outputPath);
                File parentDir = outputFile.getParentFile();
                // Missing parent directories are created. If that fails, the download stops before
                // the output file is opened.
                if (parentDir != null && !parentDir.exists()) {
                    boolean created = parentDir.mkdirs();
                    if (!created) {
                        connection.disconnect();
                        onComplete.accept(new DownloadResult(false, 
                            "Could not create directory: " + parentDir.getAbsolutePath()));
                        return;
                    }
                }
                
                // Crear flujos
                inputStream = new BufferedInputStream(connection.getInputStream(), 16384);
                outputStream = new BufferedOutputStream(new FileOutputStream(outputFile), 16384);
                
                // Descargar
                byte[] buffer = new byte[16384];
                int bytesRead;
                long totalBytesRead = 0;
                int lastProgress = -1;
                
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                    outputStream.flush();
                    totalBytesRead += bytesRead;
                    
                    // Actualizar progreso
                    if (onProgress != null && fileSize > 0) {
                        // Example: 49152 of 98304 bytes gives 50. Only changed values are
                        // reported, and anything over 100 (a body longer than Content-Length) is
                        // suppressed.
                        int progress = (int)((totalBytesRead * 100) / fileSize);
                        // Solo actualizar si cambió el valor
                        if (progress != lastProgress && progress <= 100) {
                            onProgress.accept(progress);
                            lastProgress = progress;
                        }
                    }
                }
                
                // Asegurarse de que todo se haya escrito
                outputStream.close();
                inputStream.close();
                connection.disconnect();
                
                // Verificar que el archivo se creó correctamente
                // A dropped connection ends the body early without an error; that partial file goes.
                if (!outputFile.exists() || outputFile.length() == 0 || totalBytesRead < fileSize) {
                    outputFile.delete();
                    onComplete.accept(new DownloadResult(false, "File not created correctly"));
                    return;
                }
                
                // Verificar que sea un GIF válido
                if (!isValidGifFile(outputFile)) {
                    onComplete.accept(new DownloadResult(false, 
                        "Downloaded file isn't a valid GIF (" + contentType + ")"));
                    outputFile.delete();
                    return;
                }
                
                System.out.println("File downloaded: " + outputFile.getAbsolutePath() + " (" + outputFile.length() + " bytes)");
                onComplete.accept(new DownloadResult(true, "Download completed: " + outputFile.getName()));
                
            } catch (Exception e) {
                // Cerrar todo en caso de error
                try {
                    if (outputStream != null) outputStream.close();
                    if (inputStream != null) inputStream.close();
                    if (connection != null) connection.disconnect();
                } catch (Exception ex) {
                    // Ignorar errores al cerrar
                }
                // A file that was opened for writing holds only part of the GIF, so it is removed.
                if (outputStream != null) new File(outputPath).delete();
                
                onComplete.accept(new DownloadResult(false, "Error downloading: " + e.getMessage()));
                e.printStackTrace();
            }
        });
    }
    
    /**
     * Verifica si el archivo descargado es realmente un GIF
     */
    private static boolean isValidGifFile(File file) {
        try (FileInputStream fis = new FileInputStream(file)) {
            byte[] header = new byte[6];
            int bytesRead = fis.read(header);
            
            // The file must start with the six bytes GIF87a or GIF89a; anything shorter fails.
            if (bytesRead < 6) return false;
            
            // Verificar firma GIF
            String signature = new String(header, "ASCII");
            return signature.equals("GIF87a") || signature.equals("GIF89a");
            
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Extrae el ID de un GIF de GIPHY
     * @param url URL original (cualquier formato de GIPHY)
     * @return ID del GIF o null si no es de GIPHY
     */
    public static String extractGiphyId(String url) {
        // Examples: ".../gifs/funny-cat-abc123?x=1" gives "abc123", and
        // ".../media/abc123/giphy.gif" gives "abc123". Any other shape gives null, and a null url
        // is caught and also gives null.
        try {
            // Formato: https://giphy.com/gifs/TEXTO-ID
            if (url.contains("giphy.com/gifs/")) {
                String[] parts = url.split("/gifs/");
                if (parts.length > 1) {
                    String last = parts[1].split("\\?")[0];
                    // El ID es lo último después del último guión
                    String[] segments = last.split("-");
                    return segments[segments.length - 1];
                }
            }
            
            // Formato: https://media.giphy.com/media/ID/giphy.gif
            else if (url.contains("media.giphy.com")) {
                String[] parts = url.split("/media/");
                if (parts.length > 1) {
                    String[] segments = parts[1].split("/");
                    return segments[0];
                }
            }
            
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Convierte cualquier URL de GIPHY a URL de descarga directa
     * @param url URL original (cualquier formato de GIPHY)
     * @return URL directa para descargar el GIF
     */
    public static String getDirectGiphyUrl(String url) {
        // URLs that are not recognised as GIPHY are returned unchanged.
        String id = extractGiphyId(url);
        if (id != null) {
            return "https://media.giphy.com/media/" + id + "/giphy.gif";
        }
        
        // Si no es un formato de GIPHY reconocido, devolver la URL original
        return url;
    }
    
    /**
     * Valida si la URL es válida
     */
    private static boolean isValidGifUrl(String urlString) {
        // The URL constructor only checks syntax and a known protocol. The prefix test then
        // narrows this to http or https, in any letter case.
        try {
            new URL(urlString);
            
            // Verificar que sea http o https
            String lowerUrl = urlString.toLowerCase();
            return lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://");
            
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Genera un nombre de archivo
     */
    public static String generateFileName(String originalUrl) {
        // Intentar extraer el ID si es de GIPHY
        String giphyId = extractGiphyId(originalUrl);
        // A GIPHY link always maps to the same name, giphy-<id>.gif.
        if (giphyId != null) {
            return "giphy-" + giphyId + ".gif";
        }
        
        // Si no, generar uno genérico
        try {
            LocalDateTime now = LocalDateTime.now();
            // Names have minute resolution; the URL's hash keeps two non-GIPHY downloads in the
            // same minute apart.
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd_MM_yyyy_hh.mma");
            String datetime = now.format(formatter);
            int hash = Math.abs(originalUrl.hashCode());
            
            return "gif-" + datetime + "_" + hash + ".gif";
        } catch (Exception e) {
            // En caso de error, usar timestamp simple
            return "gif-" + System.currentTimeMillis() + ".gif";
        }
    }
    
    /**
     * Resultado de la descarga
     */
    public static class DownloadResult {
        public final boolean success;
        public final String message;
        
        public DownloadResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }
}
