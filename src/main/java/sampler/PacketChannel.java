package sampler;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.Unpooled;
import io.netty.util.concurrent.GenericFutureListener;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.network.FMLEventChannel;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;

/**
 * The mod's FML channel. Every message starts with its type byte. Client to server: 0 hello
 * (protocol version, then the allowed TransferMethods as one bit per ordinal), 2 subscribe to tick
 * times, 3 unsubscribe. Server to client: 0 hello (protocol version), 1/2/3 a file transfer's
 * open/chunk/finish (FileTransfer's modes 0/1/2), 5 the smoothed tick time in ms.
 */
public final class PacketChannel {

   static final String NAME = "sampler";
   static final int PROTOCOL = 2;

   public PacketChannel(){
      this.wrapper = NetworkRegistry.INSTANCE.newEventDrivenChannel(NAME);
      this.wrapper.register(this);
   }

   /**
    * Sets the exchange's level and the server's sampler version. The handshake sets both to 0 for
    * every new server, which also drops what the previous server's hello told.
    */
   public final void setLevel(int level, int serverVersion){
      this.level = level;
      this.serverVersion = serverVersion;
      this.protocolVersion = this.serverProtocolVersion = 0;
   }

   /**
    * Starts the exchange with a server of sampler version major.minor once the client's world is
    * joined: level 1 and the client's hello.
    */
   public final void begin(int major, int minor){
      this.setLevel(1, major > 1 ? Integer.MAX_VALUE : minor);
      ByteBuffer hello = ByteBuffer.allocate(3);
      hello.put((byte)0).put((byte)PROTOCOL).put((byte)(1 << TransferMethod.Embedded.ordinal() | 1 << TransferMethod.EmbeddedOld.ordinal()));
      hello.flip();
      this.wrapper.sendToServer(this.createPacket(hello));
   }

   /**
    * Opens a transfer of the named file on the player's client; the transfer id, or 0 when it
    * can't be sent. The new protocol puts one byte before the id, which the client skips.
    */
   public final int initSend(EntityPlayerMP player, String fileName, boolean newProtocol) throws IOException{
      int id = this.nextId.incrementAndGet();
      ByteBufOutputStream out = new ByteBufOutputStream(Unpooled.buffer());
      out.writeByte(1);
      if (newProtocol){
         out.writeByte(0);
      }

      out.writeInt(id);
      out.writeUTF(fileName);
      return send(this.createPacket(out.buffer().nioBuffer()), player, null) ? id : 0;
   }

   /**
    * Sends the next chunk of up to maxSize bytes read from the stream, adding them to the CRC; the
    * listener hears when it is written. The byte count, -1 at the end of the stream, 0 when it
    * can't be sent.
    */
   public final int sendChunk(EntityPlayerMP player, int id, InputStream is, CRC32 crc, int maxSize, GenericFutureListener listener) throws IOException{
      byte[] data = new byte[maxSize];
      int len = 0;
      int read;
      while (len < maxSize && (read = is.read(data, len, maxSize - len)) != -1){
         len += read;
      }

      if (len == 0){
         return -1;
      }

      crc.update(data, 0, len);
      ByteBuffer buffer = ByteBuffer.allocate(9 + len);
      buffer.put((byte)2).putInt(id).putInt(len).put(data, 0, len);
      buffer.flip();
      return send(this.createPacket(buffer), player, listener) ? len : 0;
   }

   public final FMLProxyPacket createPacket(ByteBuffer buffer){
      return new FMLProxyPacket(new PacketBuffer(Unpooled.wrappedBuffer(buffer)), NAME);
   }

   /**
    * Queues the packet on the player's connection; false when that connection is closed.
    */
   public static boolean send(FMLProxyPacket packet, EntityPlayerMP player, GenericFutureListener listener){
      NetworkManager connection = player.field_71135_a.field_147371_a;
      if (!connection.func_150724_d()){
         return false;
      }

      connection.func_179288_a(packet, listener, new GenericFutureListener[0]);
      return true;
   }

   public static void sendTo(FMLProxyPacket packet, EntityPlayerMP player, GenericFutureListener listener){
      send(packet, player, listener);
   }

   /**
    * Runs on the network thread; the subscriptions change on the server thread.
    */
   @SubscribeEvent
   public final void onServerPacket(FMLNetworkEvent.ServerCustomPacketEvent event){
      final EntityPlayerMP player = ((NetHandlerPlayServer)event.getHandler()).field_147369_b;
      ByteBuf in = event.getPacket().payload();
      switch (in.readByte()){
         case 0:
            int version = in.readByte();
            int allowed = in.readByte();
            Set methods = EnumSet.noneOf(TransferMethod.class);
            for (TransferMethod method : TransferMethod.values()){
               if ((allowed & 1 << method.ordinal()) != 0){
                  methods.add(method);
               }
            }

            DownloadTask.setAllowedMethods(player, methods);
            FmlMod.logger.info("Sampler protocol " + version + " for " + player.func_70005_c_() + ", transfer methods " + methods + ".");
            ByteBuffer hello = ByteBuffer.allocate(2);
            hello.put((byte)0).put((byte)PROTOCOL);
            hello.flip();
            send(this.createPacket(hello), player, null);
            break;
         case 2:
            FmlMod.proxy.execute(() -> TickTimeTracker.addSubscriber(player), false);
            break;
         case 3:
            FmlMod.proxy.execute(() -> TickTimeTracker.removeSubscriber(player), false);
            break;
      }
   }

   @SubscribeEvent
   public final void onClientPacket(FMLNetworkEvent.ClientCustomPacketEvent event){
      ByteBuf in = event.getPacket().payload();
      int type = in.readByte();
      if (type == 0){
         this.serverProtocolVersion = in.readByte();
         this.protocolVersion = Math.min(PROTOCOL, this.serverProtocolVersion);
         this.level = 2;
      }else if (type == 5){
         FmlMod.getInstance().renderListener.tickMillis = in.readFloat();
      }else{
         FileTransfer.handlePacket(this, type - 1, new ByteBufInputStream(in));
      }
   }

   /**
    * The protocol both sides speak, the lower of the two hellos' (0 before the server's hello).
    */
   public int protocolVersion;
   /**
    * The server's sampler minor version (1.x) as the handshake told it.
    */
   public int serverVersion;
   public int serverProtocolVersion;
   /**
    * 0 no exchange, 1 the client's hello sent, 2 the server's hello received.
    */
   public volatile int level;
   public final FMLEventChannel wrapper;
   private final AtomicInteger nextId = new AtomicInteger();
}
