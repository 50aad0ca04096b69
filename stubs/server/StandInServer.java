/*
 * Stand-in for the TV streaming server and its web application, which can't be had here.
 * It serves the data of a plain file (data.txt beside it) on TCP 1234 as Java object streams
 * of the protocol classes, and the files of www/ beside it over http (port 80 unless given).
 * It streams no video: the stream addresses that it hands out name no real stream.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import protocol.Authorization;
import protocol.ComRequest;
import protocol.ComResponse;
import protocol.Session;

public class StandInServer implements Closeable {

	public static final int PORT = 1234;

	private final Map<String, String> passwords = new HashMap<>();
	private final List<String[]> devices = new ArrayList<>(); // device, id, user, MAC, description, address, paired
	private final JSONArray channels = new JSONArray();
	private Socket[] slots; // the connection that holds each stream slot
	private final Map<Integer, String> held = new HashMap<>(); // device id, the stream address sent to it
	private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
	private final ServerSocket server;
	private final HttpServer web;

	public static void main(String[] args) throws Exception {
		int webPort = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		new StandInServer(Paths.get("stubs/server"), webPort);
		System.out.println("Stand-in server: protocol on TCP " + PORT + ", web on port " + webPort);
	}

	public StandInServer(Path dir, int webPort) throws IOException, JSONException {
		for (String line : Files.readAllLines(dir.resolve("data.txt"))) {
			String[] f = line.split("\\|");
			switch (f[0]) {
			case "slots":
				slots = new Socket[Integer.parseInt(f[1])];
				break;
			case "user":
				passwords.put(f[1], f[2]);
				break;
			case "device":
				devices.add(f);
				break;
			case "channel":
				channels.put(new JSONObject().put("id", Integer.parseInt(f[1])).put("name", f[2])
						.put("address", f[3]).put("live", f[4]));
				break;
			}
		}
		Path www = dir.resolve("www").toAbsolutePath().normalize();
		web = HttpServer.create(new InetSocketAddress(webPort), 0);
		web.createContext("/", exchange -> {
			Path file = www.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
			boolean found = file.startsWith(www) && Files.isRegularFile(file);
			byte[] body = found ? Files.readAllBytes(file) : "Not found".getBytes();
			exchange.sendResponseHeaders(found ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		web.start();
		server = new ServerSocket(PORT);
		new Thread(this::accept).start();
	}

	private void accept() {
		try {
			while (true) {
				Socket socket = server.accept();
				connections.add(socket);
				new Thread(() -> serve(socket)).start();
			}
		} catch (IOException closed) {
			// close() ends the server
		}
	}

	// Asks the log-in, then answers each request of the connection until it closes
	private void serve(Socket socket) {
		try (socket) {
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			ComRequest hello = new ComRequest();
			hello.setType(1);
			hello.setMessage("authorization request");
			out.writeObject(hello);
			out.flush();
			ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
			Authorization auth = (Authorization) in.readObject();
			String user = null;
			String sessionId = UUID.randomUUID().toString();
			String[] device = null;
			for (String[] d : devices) {
				if (d[2].equals(auth.getUsername()) && d[3].equalsIgnoreCase(auth.getDeviceMAC())) {
					device = d;
				}
			}
			ComResponse answer = new ComResponse();
			if (!auth.getPassword().equals(passwords.get(auth.getUsername()))) {
				answer.setMessage("wrong username or password");
			} else if (device == null) {
				answer.setMessage("device does not exists in db");
			} else {
				user = auth.getUsername();
				answer.setMessage("authorized");
				answer.setSession(new Session(sessionId, Long.parseLong(device[1])));
			}
			while (true) {
				out.writeObject(answer);
				out.flush();
				ComRequest request = (ComRequest) in.readObject();
				answer = answer(request, sessionId.equals(request.getSessionId()) ? user : null, socket);
			}
		} catch (IOException | ClassNotFoundException | JSONException e) {
			// the connection closed
		} finally {
			connections.remove(socket);
			synchronized (this) {
				for (int i = 0; i < slots.length; i++) {
					if (slots[i] == socket) {
						slots[i] = null;
					}
				}
			}
		}
	}

	// user: the user of the request's live session, or null
	private synchronized ComResponse answer(ComRequest request, String user, Socket socket) throws JSONException {
		ComResponse response = new ComResponse();
		switch (request.getType()) {
		case 5:
			response.setMessage(user == null ? "no session" : new JSONObject().put("playList", channels).toString());
			break;
		case 2:
		case 22:
			int slot = Arrays.asList(slots).indexOf(null);
			if (slot < 0) {
				response.setMessage("Server is full");
				response.setStream("[]");
				break;
			}
			slots[slot] = socket;
			String address = socket.getLocalAddress().getHostAddress();
			if (request.getDeviceId() != 0) {
				held.put(request.getDeviceId(), address + ":" + (5000 + slot));
			}
			response.setMessage("Stream started");
			response.setStream(new JSONArray().put(new JSONObject().put("id", slot + 1).put("address", address)
					.put("port", 5000 + slot).put("mPort", 6000 + slot).put("channelId", request.getChannelId()))
					.toString());
			break;
		case 7:
			JSONArray list = new JSONArray();
			for (String[] d : devices) {
				if (d[2].equals(user)) {
					list.put(new JSONObject().put("idDevice", Integer.parseInt(d[1])).put("paired", d[6])
							.put("description", d[4]).put("ipAddress", d[5]));
				}
			}
			response.setMessage(list.toString());
			break;
		case 18:
			String stream = held.remove(request.getDeviceId());
			response.setMessage(stream == null ? "no" : stream);
			break;
		default:
			response.setMessage("unknown request");
		}
		return response;
	}

	@Override
	public void close() throws IOException {
		server.close();
		web.stop(0);
		for (Socket socket : connections) {
			socket.close();
		}
	}
}
