// Starts every stand-in for the servers the service calls but this machine cannot have:
// port 8090: identity server (identity.js), OpenAI-style API (openai.js), mail API (mail.js),
//            process service (proceso.js);
// ports 8000, 8005 and 7586: the vector search services (search.js).
const http = require('http');
const identity = require('./identity');
const openai = require('./openai');
const mail = require('./mail');
const proceso = require('./proceso');
const search = require('./search');

function readBody(req) {
  return new Promise((resolve, reject) => {
    const chunks = [];
    req.on('data', (c) => chunks.push(c));
    req.on('end', () => resolve(Buffer.concat(chunks).toString('utf8')));
    req.on('error', reject);
  });
}

function send(res, status, body, type = 'application/json') {
  res.writeHead(status, { 'Content-Type': type });
  res.end(typeof body === 'string' ? body : JSON.stringify(body));
}

function serve(port, routes) {
  http.createServer(async (req, res) => {
    const path = req.url.split('?')[0];
    const handler = routes[`${req.method} ${path}`];
    if (!handler) return send(res, 404, { error: 'not found' });
    try {
      const body = await readBody(req);
      const [status, answer, type] = await handler(req, body);
      send(res, status, answer, type);
    } catch (e) {
      console.error(`${req.method} ${path}:`, e);
      send(res, 500, { error: String(e.message || e) });
    }
  }).listen(port, '127.0.0.1', () => console.log(`stubs listening on 127.0.0.1:${port}`));
}

serve(8090, { ...identity.routes, ...openai.routes, ...mail.routes, ...proceso.routes });
for (const [port, routes] of Object.entries(search.routes)) serve(Number(port), routes);
