/*
 * Accepts POST requests on /webhook, prints every received header and the raw body to standard
 * output, and always answers 200 with "ok". A GET on the same path answers 200 with a fixed health
 * message.
 */
package ec.tws2.back.lhia.go.controller;

import java.util.Map;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/webhook")
public class WebhookController {

  /**
   * The body is optional, so a POST without one still reaches this method with rawBody null, which
   * the concatenation prints as "null".
   */
  @PostMapping
  public ResponseEntity<String> receiveWebhook(@RequestBody(required = false) String rawBody,
                                               @RequestHeader Map<String,String> headers) {
    System.out.println("== Webhook recibido ==");
    System.out.println("Headers: " + headers);
    System.out.println("Body: " + rawBody);
    return ResponseEntity.ok("ok");
  }

  @GetMapping
  public ResponseEntity<String> health() {
    return ResponseEntity.ok("webhook OK");
  }
}
